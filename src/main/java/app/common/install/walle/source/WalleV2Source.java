/*
 * Reads extra channel text from the installed APK with ZipComment.read, saves it in Prefs and
 * builds V2Source attribution from it. restoreAttribution rebuilds the attribution from the saved
 * copy on later runs.
 */
package app.common.install.walle.source;

import android.text.TextUtils;

import java.io.File;

import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.common.install.api.info.source.V2Source;
import app.install.config.WalleReader;
import app.common.install.api.util.Paths2;
import app.attribution.util.Prefs;
import app.log.Logger;
import app.vendor.channel.reader.ZipComment;

public class WalleV2Source extends BaseSource implements WalleReader {

    @Override
    public void start() {
        String apkPath = Paths2.getApkPath();
        // A missing APK path, a missing file or an empty comment ends start quietly, without
        // writing Prefs or calling the callback.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        String walleInfo = ZipComment.read(file);
        if (TextUtils.isEmpty(walleInfo)) {
            return;
        }
        // Saved under the key that restoreAttribution reads, so later runs can rebuild attribution
        // without the file.
        Prefs.putString("key_v2_intact_info", walleInfo);
        Logger.info("Walle", " Save V2 extraInfo = " + walleInfo);
        updateAttribution(walleInfo);
        if (attributionCallback != null) {
            attributionCallback.onAttribution(attributionInfo);
        }
    }

    @Override
    public AttributionInfo createAttributionInfo(String intactInfo) {
        // Wraps the raw comment text in a V2Source.
        return new V2Source(intactInfo);
    }

    @Override
    public void restoreAttribution() {
        String info = Prefs.getString("key_v2_intact_info", "");
        if (!TextUtils.isEmpty(info)) {
            updateAttribution(info);
        }
    }
}
