/*
 * Reads the install referrer from the Huawei services client and turns it into this source's
 * attribution record, following the same steps as the Play referrer provider. start connects with
 * this object as the listener, and the setup result is posted through TaskScheduler. Only response
 * code 0 fetches details and closes the connection. processReferrerDetails persists the referrer,
 * code and timestamps under "hu_" keys, updates the base record, reports an event and notifies the
 * callback. restoreAttribution rebuilds the record from those keys.
 */
package app.attribution.referrer;

import android.text.TextUtils;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;
import com.dorvirio.feature.channel.entity.GpReferrerEntity;

import app.core.base.ServiceLocator;
import app.log.Logger;
import app.install.config.AppConfig;
import app.install.config.HuaweiReader;
import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.attribution.generic.GenericAttributionInfo;
import app.common.feature.attribution.report.Analytics;
import app.attribution.util.Prefs;
import app.common.task.TaskScheduler;

public class HuaweiReferrerProvider extends BaseSource implements InstallReferrerStateListener, HuaweiReader {

    /**
     * Built once on the first start and reused by later calls.
     */
    public InstallReferrerClient referrerClient;

    @Override
    public void start() {
        if (referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(ServiceLocator.get(AppConfig.class).getContext()).build();
        }
        try {
            // Throwables from connecting are printed and swallowed.
            referrerClient.startConnection(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public AttributionInfo createAttributionInfo(String rawData) {
        return new GenericAttributionInfo(60004, rawData);
    }

    @Override
    public void restoreAttribution() {
        // The empty default means nothing is restored until a referrer has been stored.
        String referrer = Prefs.getString("hu_referrer", "");
        if (!TextUtils.isEmpty(referrer)) {
            updateAttribution(referrer);
            new GpReferrerEntity(Prefs.getInt("hu_response_code", 4), Prefs.getString("hu_referrer", ""), Prefs.getLong("hu_click_time", 0L), Prefs.getLong("hu_install_time", 0L));
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        Logger.info("HuaweiInstallReferrer", "Install Referrer service disconnected");
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Handling is posted to TaskScheduler instead of running inside the client's callback.
        TaskScheduler.post(() -> handleReferrerResponse(responseCode));
    }

    private void handleReferrerResponse(int responseCode) {
        ReferrerDetails details = null;
        switch (responseCode) {
            // The fetch and endConnection are in separate try blocks, so the connection is closed
            // even if the fetch throws and leaves details null.
            case 0:
                try {
                    Logger.info("HuaweiInstallReferrer", "InstallReferrer connected");
                    details = referrerClient.getInstallReferrer();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                try {
                    referrerClient.endConnection();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            // Codes 1, 2 and any other value only log a warning, leaving details null, so nothing
            // is stored, reported or passed to the callback.
            case 2:
                Logger.warn("HuaweiInstallReferrer", "InstallReferrer not supported-2");
                break;
            case 1:
                Logger.warn("HuaweiInstallReferrer", "InstallReferrer not supported-1");
                break;
            default:
                Logger.warn("HuaweiInstallReferrer", "responseCode not found.");
        }
        processReferrerDetails(responseCode, details);

    }

    public final void processReferrerDetails(int responseCode, ReferrerDetails details) {
        if (details == null) {
            return;
        }
        // Unlike the Play provider, this method has no try block. An exception from the details or
        // from Prefs propagates out of the posted task and skips the callback.
        if (details.getInstallReferrer() != null) {
            Logger.info("HuaweiInstallReferrer", String.format("InstallReferrer: %s, referer click time: %d, referer install time: %d",
                    details.getInstallReferrer(), details.getReferrerClickTimestampSeconds(), details.getInstallBeginTimestampSeconds()));
        }
        // Seconds become milliseconds; for example, 42 s becomes 42000 ms.
        long referrer_click_time = details.getReferrerClickTimestampSeconds() * 1000;
        long referrer_install_time = details.getInstallBeginTimestampSeconds() * 1000;
        new GpReferrerEntity(responseCode, details.getInstallReferrer(), referrer_click_time, referrer_install_time);

        // The "hu_" keys are read back by restoreAttribution and are separate from the Play
        // provider's "k_" keys, so the two providers do not overwrite each other.
        Prefs.putInt("hu_response_code", responseCode);
        Prefs.putString("hu_referrer", details.getInstallReferrer());
        Prefs.putLong("hu_click_time", referrer_click_time);
        Prefs.putLong("hu_install_time", referrer_install_time);

        updateAttribution(details.getInstallReferrer());
        Analytics.reportEvent("install_referrer", "referrer", details.getInstallReferrer());

        // Runs after each stored referrer, as long as attributionInfo is non-null.
        if (this.attributionCallback != null && this.attributionInfo != null) {
            this.attributionCallback.onAttribution(this.attributionInfo);
        }
    }
}
