/*
 * Reads the Play Store install referrer and turns it into this source's attribution record. start
 * connects the referrer client with this object as the listener. The setup result is posted
 * through TaskScheduler to handleReferrerResponse, which fetches details only on OK and then
 * closes the connection. processReferrerDetails persists the referrer, response code and
 * timestamps under "k_" keys, updates the base record, reports an analytics event and notifies the
 * callback. restoreAttribution rebuilds the record from those keys.
 */
package app.attribution.referrer;

import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.dorvirio.feature.channel.entity.GpReferrerEntity;

import app.core.base.ServiceLocator;
import app.log.Logger;
import app.install.config.AppConfig;
import app.install.config.GooglePlayReader;
import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.attribution.generic.GenericAttributionInfo;
import app.common.feature.attribution.report.Analytics;
import app.attribution.util.Prefs;
import app.common.task.TaskScheduler;

public class GooglePlayReferrerProvider extends BaseSource implements InstallReferrerStateListener, GooglePlayReader {

    /**
     * Created once on the first start and reused by later calls.
     */
    public InstallReferrerClient referrerClient;

    @Override
    public void start() {
        if (referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(ServiceLocator.get(AppConfig.class).getContext()).build();
        }
        try {
            // Any throwable from connecting is printed and swallowed, so start itself does not
            // throw.
            referrerClient.startConnection(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public AttributionInfo createAttributionInfo(String rawData) {
        return new GenericAttributionInfo(60003, rawData);
    }

    @Override
    public void restoreAttribution() {
        // A missing referrer reads as the empty default and nothing is restored. The other stored
        // fields are read only when a referrer exists.
        String referrer = Prefs.getString("k_referrer", "");
        if (!TextUtils.isEmpty(referrer)) {
            updateAttribution(referrer);
            new GpReferrerEntity(Prefs.getInt("k_response_code", 4), Prefs.getString("k_referrer", ""), Prefs.getLong("k_click_time", 0L), Prefs.getLong("k_install_time", 0L));
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        Logger.info("GpInstallReferrer", "Install Referrer service disconnected");
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // The result is handed to TaskScheduler.post, so the fetch and storage run there rather
        // than inside the client's callback.
        TaskScheduler.post(() -> handleReferrerResponse(responseCode));
    }

    private void handleReferrerResponse(int responseCode) {
        ReferrerDetails details = null;
        switch (responseCode) {
            // The fetch and endConnection sit in separate try blocks, so the connection is still
            // closed when reading the details throws, and details then stays null.
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    Logger.info("GpInstallReferrer", "InstallReferrer connected");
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
            // Non-OK codes only log a warning. details stays null, so processReferrerDetails
            // returns at once without storing or notifying.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Logger.warn("GpInstallReferrer", "InstallReferrer not supported-2");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Logger.warn("GpInstallReferrer", "InstallReferrer not supported-1");
                break;
            default:
                Logger.warn("GpInstallReferrer", "responseCode not found.");
        }
        processReferrerDetails(responseCode, details);

    }

    public final void processReferrerDetails(int responseCode, ReferrerDetails details) {
        if (details == null) {
            return;
        }
        try {
            if (details.getInstallReferrer() != null) {
                Logger.info("GpInstallReferrer", String.format("InstallReferrer: %s, referer click time: %d, referer install time: %d",
                        details.getInstallReferrer(), details.getReferrerClickTimestampSeconds(), details.getInstallBeginTimestampSeconds()));
            }
            // The client gives seconds and milliseconds are stored; for example, 1500 s becomes
            // 1500000 ms.
            long referrer_click_time = details.getReferrerClickTimestampSeconds() * 1000;
            long referrer_install_time = details.getInstallBeginTimestampSeconds() * 1000;
            new GpReferrerEntity(responseCode, details.getInstallReferrer(), referrer_click_time, referrer_install_time);

            // All four values are written before updateAttribution, and restoreAttribution reads
            // them back under the same keys.
            Prefs.putInt("k_response_code", responseCode);
            Prefs.putString("k_referrer", details.getInstallReferrer());
            Prefs.putLong("k_click_time", referrer_click_time);
            Prefs.putLong("k_install_time", referrer_install_time);

            updateAttribution(details.getInstallReferrer());
            Analytics.reportEvent("install_referrer", "referrer", details.getInstallReferrer());
        } catch (Exception e) {
            // A failure anywhere in the block is printed. The callback below still runs if
            // attributionInfo was already set, for example by an earlier restore.
            e.printStackTrace();
        }
        // Fires after each fetched referrer, but only once attributionInfo is non-null.
        if (this.attributionCallback != null && this.attributionInfo != null) {
            this.attributionCallback.onAttribution(this.attributionInfo);
        }
    }
}
