/*
 * Reacts to package added or replaced broadcasts by matching the installed package to a download
 * task and reporting an ad download completion. The package name from the intent's data URI is
 * looked up in ApkInstaller.installedPaths to get a task tag, and that task is marked installed. A
 * tracking event is sent only when the task's stored data carries ad content.
 */
package app.download.task3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.params.RequestParams;
import app.util.install.ApkInstaller;
import app.download.core2.DownloadTask;
import app.download.data.AdDownloadData;
import ad.support.Logger;
import app.ads.sdk.net.model.DownloadInfo;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()) || "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
            handleIntent(intent, context);
        }
    }

    public final void handleIntent(Intent intent, Context context) {
        Uri packageData = intent.getData();
        // The scheme-specific part of a package URI is the bare name, for example
        // package:com.example.app gives com.example.app; a missing URI yields an empty name and no
        // log line.
        String packageName = packageData != null ? packageData.getSchemeSpecificPart() : "";
        if (packageData != null) {
            Logger.log("ACTION_PACKAGE_ADDED packageName:" + packageData.getSchemeSpecificPart());
        }
        markInstalled(packageName, context);
    }

    public final void markInstalled(String packageName, Context context) {
        String tag = ApkInstaller.installedPaths.get(packageName);
        // Each later lookup can end the chain: a missing task, info, AdDownloadData or content
        // skips the event, though a task that is found is still marked installed.
        if (!TextUtils.isEmpty(tag)) {
            DownloadTask task = DownloadManager.getInstance().getTask(tag);
            AdContent content = null;
            DownloadInfo info;
            if (task != null) {
                info = task.info;
                task.setInstalled(true);
            } else {
                info = null;
            }
            AdDownloadData data;
            if (info != null) {
                data = (AdDownloadData) info.extra;
            } else {
                data = null;
            }
            if (data != null) {
                content = data.getAdContent();
            }
            if (content != null) {
                EventTrack.INSTANCE.trackAdDownload("complete", RequestParams.buildAdEventParams(content.adType, content, -1));
            }
        }
    }
}
