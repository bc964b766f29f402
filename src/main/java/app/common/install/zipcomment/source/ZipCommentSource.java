package app.common.install.zipcomment.source;

import android.text.TextUtils;

import app.common.install.api.apk.ZipCommentReaderContract;
import app.common.install.api.info.base.BaseSource;
import app.common.install.api.info.model.AttributionInfo;
import app.common.install.api.info.source.V1Source;
import app.common.install.api.provider.ZipCommentChannelReader;
import app.common.install.api.util.Paths2;
import app.common.install.api.util.Prefs;
import app.common.install.support.log.printer.Logger;
import lib.service.locator.core.ServiceLocator;

public class ZipCommentSource extends BaseSource implements ZipCommentChannelReader {

    @Override
    public void loadFromFile() {
        String apkPath = Paths2.getApkPath();
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        // The reader is resolved through ServiceLocator at call time rather than held by this
        // class.
        String info = ServiceLocator.get(ZipCommentReaderContract.class).readZipComment(apkPath);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Saved before applyInfo so loadSaved can rebuild the same info later.
        Prefs.putString("key_v1_intact_info", info);
        Logger.debug("ZipComment", " Save V1 comment = " + info);
        applyInfo(info);
        // Listeners are notified only when a callback is attached and applyInfo produced info.
        if (callback != null && this.info != null) {
            callback.onAttributionReady(this.info);
        }
    }

    @Override
    public AttributionInfo createSource(String intactInfo) {
        return new V1Source(intactInfo);
    }

    @Override
    public void loadSaved() {
        // Restores from Prefs without notifying the callback.
        String info = Prefs.getString("key_v1_intact_info", "");
        if (!TextUtils.isEmpty(info)) {
            applyInfo(info);
        }
    }
}
