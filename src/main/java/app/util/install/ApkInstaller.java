/*
 * Launches the system package installer for a downloaded APK and remembers the target path passed
 * in for each package name. On Android 7.0 and above the file is shared through a FileProvider
 * content URI with a read grant. Earlier versions use a plain file URI.
 */
package app.util.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.torrono.sdk.core.base.koin.CoreModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkInstaller {

    public static Map<String, String> installedPaths = new HashMap<>();

    static {
        // The result is discarded; a null context makes the lookup throw inside the try, so this
        // returns false rather than failing class loading.
        isPlayStoreInstalled(CoreModule.appContext);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String packageName, String targetFile, File file) {
        // Recorded before the launch, so the entry stays even if starting the installer fails.
        installedPaths.put(packageName, targetFile);
        // 启动安装
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // android 7.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared in the manifest; a file outside
                // its configured paths throws, and the catch below only prints it.
                uri = FileProvider.getUriForFile(
                        context, context.getPackageName() + ".download.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        }  catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
