/*
 * Gets the APK's zip comment through the ZipCommentReaderContract that ServiceLocator returns,
 * saves it under the V1 key and builds V1Source attribution from it. restoreAttribution rebuilds
 * the attribution from the saved copy.
 */
package app.common.install.zipcomment.source;

import android.text.TextUtils;

import app.common.install.api.apk.ZipCommentReaderContract;
import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.common.install.api.info.source.V1Source;
import app.install.config.ZipCommentReader;
import app.common.install.api.util.Paths2;
import app.attribution.util.Prefs;
import app.log.Logger;
import app.core.base.ServiceLocator;

public class ZipCommentSource extends BaseSource implements ZipCommentReader {

    @Override
    public void start() {
        String apkPath = Paths2.getApkPath();
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        // Reading is handed to the located contract, and a null or empty comment ends start with
        // nothing saved.
        String info = ServiceLocator.get(ZipCommentReaderContract.class).readZipComment(apkPath);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        Prefs.putString("key_v1_intact_info", info);
        Logger.debug("ZipComment", " Save V1 comment = " + info);
        updateAttribution(info);
        // The callback fires only when one is attached and attribution info exists after
        // updateAttribution.
        if (attributionCallback != null && this.attributionInfo != null) {
            attributionCallback.onAttribution(this.attributionInfo);
        }
    }

    @Override
    public AttributionInfo createAttributionInfo(String intactInfo) {
        return new V1Source(intactInfo);
    }

    @Override
    public void restoreAttribution() {
        // The empty default means nothing is restored until start has saved a non-empty comment at
        // least once.
        String info = Prefs.getString("key_v1_intact_info", "");
        if (!TextUtils.isEmpty(info)) {
            updateAttribution(info);
        }
    }
}
