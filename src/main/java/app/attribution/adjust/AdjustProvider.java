/*
 * Runs the attribution SDK and turns its attribution into this source's stored record. start
 * builds the config, starts the SDK, takes any attribution it already has, and registers activity
 * callbacks that forward resume and pause to it. That first read and the SDK's change listener
 * both go through handleAttribution, which drops null and organic results, logs the rest and
 * passes the text to saveAttribution. saveAttribution persists the text under
 * "key_adjust_attribution", reports it, updates the base record and notifies the callback once.
 * restoreAttribution reloads the persisted text.
 */
package app.attribution.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import app.install.config.AdjustReader;
import app.install.config.AppConfig;
import app.attribution.source.BaseSource;
import app.attribution.info.AttributionInfo;
import app.common.feature.attribution.report.Analytics;
import app.attribution.util.Prefs;
import app.core.base.ServiceLocator;
import app.log.Logger;

public class AdjustProvider extends BaseSource implements AdjustReader {

    /**
     * Set on the first callback notification, so saveAttribution notifies at most once per
     * instance even when the attribution changes later.
     */
    public boolean attributionSent;

    /**
     * Stays false until start runs. While it is false, getAttributionInfo returns null and the
     * lifecycle callbacks skip the SDK calls.
     */
    public boolean adjustStarted;
    @Override
    public AttributionInfo getAttributionInfo() {
        if(!adjustStarted) return null;
        // When the base record is still empty, this pulls the SDK's current attribution through
        // handleAttribution and reads the base record again. The result stays null if that
        // attribution is null or organic.
        AttributionInfo info = super.getAttributionInfo();
        if(info == null) {
            handleAttribution(Adjust.getAttribution());
            info = super.getAttributionInfo();
        }
        return info;
    }

    public AdjustProvider() {
        this.attributionSent = false;
        this.adjustStarted = false;
    }

    @Override
    public void start() {
        // Must be set before handleAttribution runs below. saveAttribution passes
        // getAttributionInfo() to the callback, and that returns null while this flag is false.
        adjustStarted = true;
        Adjust.onCreate(buildAdjustConfig());
        handleAttribution(Adjust.getAttribution());

        // Registered on the application context, so from here on each activity's resume and pause
        // reach the SDK.
        Application application = (Application) ServiceLocator.get(AppConfig.class).getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public AttributionInfo createAttributionInfo(String rawData) {
        if (ServiceLocator.get(AppConfig.class).isDebug()) {
            Log.i("AdjustAttribution", rawData);
        }
        return new AdjustAttributionData(rawData);
    }

    @Override
    public void restoreAttribution() {
        // The null default plus the emptiness check means nothing is restored until a non-organic
        // attribution has been saved.
        String attribution = Prefs.getString("key_adjust_attribution", null);
        if (!TextUtils.isEmpty(attribution)) {
            updateAttribution(attribution);
        }
    }

    public final void handleAttribution(AdjustAttribution adjustAttribution) {
        if (adjustAttribution == null) {
            return;
        }

        // Organic results are neither persisted, reported nor passed to the callback by this
        // method.
        if (AdjustAttributionData.ORGANIC_NETWORK.equals(adjustAttribution.network)) {
            return;
        }

        // This string form of the SDK object is the raw text that is persisted and passed to
        // updateAttribution.
        String attribution = adjustAttribution.toString();
        if (ServiceLocator.get(AppConfig.class).isDebug()) {
            Log.i("AdjustAttribution", attribution);
        } else {
            Logger.info("AdjustAttribution", attribution);
        }
        saveAttribution(attribution);
    }

    public final AdjustConfig buildAdjustConfig() {
        AppConfig appConfig = ServiceLocator.get(AppConfig.class);
        String appToken = appConfig.getAdjustAppToken();
        // Debug builds use the sandbox environment with verbose SDK logging. Release builds use
        // production and log warnings only.
        String environment = appConfig.isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(appConfig.getContext(), appToken, environment);
        // Later attribution changes from the SDK follow the same path as the first read in start.
        config.setOnAttributionChangedListener(adjustAttribution -> handleAttribution(adjustAttribution));
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_INDIA);
        if (appConfig.isDebug()) {
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config.setLogLevel(LogLevel.WARN);
        }
        return config;
    }

    public final void saveAttribution(String attribution) {

        if (TextUtils.isEmpty(attribution)) {
            return;
        }

        Prefs.putString("key_adjust_attribution", attribution);
        // Persisting and reporting happen on every non-empty call, before the base record is
        // updated. Only the callback below is limited to once.
        Analytics.reportEvent("adjust_attribution", "referrer", attribution);

        updateAttribution(attribution);

        if (this.attributionCallback != null && !this.attributionSent) {
            this.attributionSent = true;
            this.attributionCallback.onAttribution(this.getAttributionInfo());
        }
    }

    public static boolean isAdjustStarted(AdjustProvider channelSource) {
        return channelSource.adjustStarted;
    }

    /**
     * Only resume and pause are forwarded; the other lifecycle events do nothing.
     */
    public class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!isAdjustStarted(AdjustProvider.this)) {
                return;
            }
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isAdjustStarted(AdjustProvider.this)) {
                return;
            }
            Adjust.onPause();
        }
    }
}
