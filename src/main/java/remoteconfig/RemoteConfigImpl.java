/*
 * Immutable root configuration that groups fourteen section objects and moves them to and from one
 * JSON object, with one nested object per section. fromJson asks each section class to parse its
 * own key, and toJson asks each section to write itself under that same key. The no-argument
 * constructor takes each section's create defaults. Other modules reach the sections through the
 * getters; for example, DeeplinkAction reads networking and InstantAppDeeplinkAction reads instant
 * apps.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class RemoteConfigImpl implements RemoteConfig {

    @NonNull
    public final InstallConfig install;
    @NonNull
    public final AttributionConfig attribution;
    @NonNull
    public final HuaweiReferrerConfig huaweiReferrer;
    @NonNull
    public final RetryConfig samsungReferrer;
    @NonNull
    public final MetaReferrerConfig metaReferrer;
    @NonNull
    public final InstallReferrerConfig installReferrer;
    @NonNull
    public final InstantAppsConfig instantApps;
    /**
     * Section stored under the JSON key config and typed as InitConfig; it is reached through
     * getConfig.
     */
    @NonNull
    public final InitConfig config;
    @NonNull
    public final GeneralConfig general;
    @NonNull
    public final DeferredDeeplinkConfig deeplinks;
    @NonNull
    public final SessionsConfig sessions;
    @NonNull
    public final PrivacyConfig privacy;
    @NonNull
    public final NetworkingConfig networking;
    @NonNull
    public final ResendConfig pushNotifications;

    /**
     * Parameters run in alphabetical order by JSON key, except metaReferrer, which comes last;
     * fromJson passes its values by position in the same order.
     */
    public RemoteConfigImpl(@NonNull AttributionConfig attribution,
                            @NonNull InitConfig config,
                            @NonNull DeferredDeeplinkConfig deeplinks,
                            @NonNull GeneralConfig general,
                            @NonNull HuaweiReferrerConfig huaweiReferrer,
                            @NonNull InstallConfig install,
                            @NonNull InstallReferrerConfig installReferrer,
                            @NonNull InstantAppsConfig instantApps,
                            @NonNull NetworkingConfig networking,
                            @NonNull PrivacyConfig privacy,
                            @NonNull ResendConfig pushNotifications,
                            @NonNull RetryConfig samsungReferrer,
                            @NonNull SessionsConfig sessions,
                            @NonNull MetaReferrerConfig metaReferrer) {
        this.attribution = attribution;
        this.config = config;
        this.deeplinks = deeplinks;
        this.general = general;
        this.huaweiReferrer = huaweiReferrer;
        this.install = install;
        this.installReferrer = installReferrer;
        this.instantApps = instantApps;
        this.networking = networking;
        this.privacy = privacy;
        this.pushNotifications = pushNotifications;
        this.samsungReferrer = samsungReferrer;
        this.sessions = sessions;
        this.metaReferrer = metaReferrer;
    }

    @NonNull
    public static RemoteConfig create() {
        // Returns the all-defaults root from the no-argument constructor.
        return new RemoteConfigImpl();
    }

    @NonNull
    public static RemoteConfig fromJson(@NonNull JsonObjectApi json) {
        // Each section key is fetched with the true flag and passed straight to that section's
        // fromJson without a null check. The attribution, config, deeplinks, privacy,
        // push_notifications and samsung_referrer sections fill missing keys from their own
        // defaults.
        AttributionConfig attribution = AttributionConfigImpl.fromJson(json.getJsonObject("attribution", true));
        InitConfig config = InitConfigImpl.fromJson(json.getJsonObject("config", true));
        DeferredDeeplinkConfig deeplinks = DeferredDeeplinkConfigImpl.fromJson(json.getJsonObject("deeplinks", true));
        GeneralConfig general = GeneralConfigImpl.fromJson(json.getJsonObject("general", true));
        HuaweiReferrerConfig huaweiReferrer = HuaweiReferrerConfigImpl.fromJson(json.getJsonObject("huawei_referrer", true));
        InstallConfig install = InstallConfigImpl.fromJson(json.getJsonObject("install", true));
        InstallReferrerConfig installReferrer = InstallReferrerConfigImpl.fromJson(json.getJsonObject("install_referrer", true));
        InstantAppsConfig instantApps = InstantAppsConfigImpl.fromJson(json.getJsonObject("instant_apps", true));
        NetworkingConfig networking = NetworkingConfigImpl.fromJson(json.getJsonObject("networking", true));
        PrivacyConfig privacy = PrivacyConfigImpl.fromJson(json.getJsonObject("privacy", true));
        ResendConfig pushNotifications = ResendConfigImpl.fromJson(json.getJsonObject("push_notifications", true));
        RetryConfig samsungReferrer = RetryConfigImpl.fromJson(json.getJsonObject("samsung_referrer", true));
        SessionsConfig sessions = SessionsConfigImpl.fromJson(json.getJsonObject("sessions", true));
        MetaReferrerConfig metaReferrer = MetaReferrerConfigImpl.fromJson(json.getJsonObject("meta_referrer", true));

        // The argument order must mirror the constructor's, since every value is passed by
        // position.
        return new RemoteConfigImpl(attribution,
                config,
                deeplinks,
                general,
                huaweiReferrer,
                install,
                installReferrer,
                instantApps,
                networking,
                privacy,
                pushNotifications,
                samsungReferrer,
                sessions,
                metaReferrer);
    }

    /**
     * Built from each section's create method. For the attribution, init, deeplink, privacy,
     * resend and retry sections, create gives the same values their fromJson uses for missing
     * keys, e.g. a 3.0 second attribution wait and a 14400.0 second staleness.
     */
    public RemoteConfigImpl() {
        attribution = AttributionConfigImpl.create();
        config = InitConfigImpl.create();
        deeplinks = DeferredDeeplinkConfigImpl.create();
        general = GeneralConfigImpl.create();
        huaweiReferrer = HuaweiReferrerConfigImpl.create();
        install = InstallConfigImpl.create();
        installReferrer = InstallReferrerConfigImpl.create();
        instantApps = InstantAppsConfigImpl.create();
        networking = NetworkingConfigImpl.create();
        privacy = PrivacyConfigImpl.create();
        pushNotifications = ResendConfigImpl.create();
        samsungReferrer = RetryConfigImpl.create();
        sessions = SessionsConfigImpl.create();
        metaReferrer = MetaReferrerConfigImpl.create();
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        // Keys match those fromJson reads one for one, so the output can be fed back into fromJson
        // to rebuild the root.
        JsonObjectApi data = JsonObject.build();
        data.setJsonObject("attribution", attribution.toJson());
        data.setJsonObject("config", config.toJson());
        data.setJsonObject("deeplinks", deeplinks.toJson());
        data.setJsonObject("general", general.toJson());
        data.setJsonObject("huawei_referrer", huaweiReferrer.toJson());
        data.setJsonObject("install", install.toJson());
        data.setJsonObject("install_referrer", installReferrer.toJson());
        data.setJsonObject("instant_apps", instantApps.toJson());
        data.setJsonObject("networking", networking.toJson());
        data.setJsonObject("privacy", privacy.toJson());
        data.setJsonObject("push_notifications", pushNotifications.toJson());
        data.setJsonObject("samsung_referrer", samsungReferrer.toJson());
        data.setJsonObject("sessions", sessions.toJson());
        data.setJsonObject("meta_referrer", metaReferrer.toJson());
        return data;
    }

    @NonNull
    @Override
    public InstallConfig getInstall() {
        // Getters return the stored section objects themselves, so callers share them with this
        // root.
        return install;
    }

    @NonNull
    @Override
    public AttributionConfig getAttribution() {
        // Holds the enabled flag and the wait that AttributionConfigImpl converts to milliseconds.
        return attribution;
    }

    @NonNull
    @Override
    public HuaweiReferrerConfig getHuaweiReferrer() {
        return huaweiReferrer;
    }

    @NonNull
    @Override
    public RetryConfig getSamsungReferrer() {
        // Typed as RetryConfig: enabled flag, retry count and timeout in milliseconds.
        return samsungReferrer;
    }

    @NonNull
    @Override
    public MetaReferrerConfig getMetaReferrer() {
        return metaReferrer;
    }

    @NonNull
    @Override
    public InstallReferrerConfig getInstallReferrer() {
        return installReferrer;
    }

    @NonNull
    @Override
    public InstantAppsConfig getInstantApps() {
        // InstantAppDeeplinkAction reads its deeplink wait from this section.
        return instantApps;
    }

    @NonNull
    @Override
    public InitConfig getConfig() {
        // Returns the section read from the config key, holding the init token and the staleness.
        return config;
    }

    @NonNull
    @Override
    public GeneralConfig getGeneral() {
        return general;
    }

    @NonNull
    @Override
    public DeferredDeeplinkConfig getDeeplinks() {
        // The deferred deeplink section; its prefetch result may be null.
        return deeplinks;
    }

    @NonNull
    @Override
    public SessionsConfig getSessions() {
        return sessions;
    }

    @NonNull
    @Override
    public PrivacyConfig getPrivacy() {
        // Returns the privacy section, whose list getters hand out copies.
        return privacy;
    }

    @NonNull
    @Override
    public NetworkingConfig getNetworking() {
        // DeeplinkAction adds this section's queue wait to the install queue's last update time.
        return networking;
    }

    @NonNull
    @Override
    public ResendConfig getPushNotifications() {
        // Typed as ResendConfig: enabled flag and resend id.
        return pushNotifications;
    }
}
