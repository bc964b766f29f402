/*
 * Read-only root of the remote configuration, exposing its JSON form and fourteen typed sections,
 * from attribution and the referrers to privacy, networking and push notifications. Several
 * sections share generic types: the Samsung referrer uses RetryConfig and push notifications use
 * ResendConfig.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface RemoteConfig {

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    InstallConfig getInstall();

    @NonNull
    AttributionConfig getAttribution();

    @NonNull
    HuaweiReferrerConfig getHuaweiReferrer();

    @NonNull
    RetryConfig getSamsungReferrer();

    @NonNull
    MetaReferrerConfig getMetaReferrer();

    @NonNull
    InstallReferrerConfig getInstallReferrer();

    @NonNull
    InstantAppsConfig getInstantApps();

    @NonNull
    InitConfig getConfig();

    @NonNull
    GeneralConfig getGeneral();

    @NonNull
    DeferredDeeplinkConfig getDeeplinks();

    @NonNull
    SessionsConfig getSessions();

    @NonNull
    PrivacyConfig getPrivacy();

    @NonNull
    NetworkingConfig getNetworking();

    @NonNull
    ResendConfig getPushNotifications();
}
