package app.common.feature.activation.api.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.app.feature.install.api.AttributionCallback;
import com.dorvirio.feature.activation.publish.entity.DidEntity;
import com.dorvirio.feature.activation.publish.entity.SigninEntity;

import app.legacy.model.LegacyActivationData;

/**
 * What the activation manager needs: the server host and the paths of its three requests, the
 * callbacks, and the switches. Built by {@link Builder}.
 */
public class ActivationConfig {
    Context context;
    String host;
    String didPath = "/api/activation/did";
    String installPath = "/api/activation/install";
    String signinPath = "/api/activation/signin";
    String kochavaKey;
    boolean kochavaIsFree;
    boolean debugEnabled;
    boolean dspEnabled;
    String appId;
    boolean autoActivate = true;
    String defaultAbslot = "";
    AttributionCallback attributionCallback;
    DidCallback<DidEntity> didCallback;
    InstallCallback<DidEntity> installCallback;
    SigninCallback<SigninEntity> signinCallback;
    LegacyActivationData legacyData;
    Application.ActivityLifecycleCallbacks lifecycleHook;

    public Context getContext() { return context; }

    public String getServerUrl() { return host; }

    public String getDidPath() { return didPath; }

    public String getInstallPath() { return installPath; }

    public String getSigninPath() { return signinPath; }

    public String getKochavaKey() { return kochavaKey; }

    public boolean isKochavaIsFree() { return kochavaIsFree; }

    public boolean isDebugEnabled() { return debugEnabled; }

    public boolean isDspEnabled() { return dspEnabled; }

    public String getAppId() { return appId; }

    public boolean isAutoActivate() { return autoActivate; }

    public String getDefaultAbslot() { return defaultAbslot; }

    public AttributionCallback getAttributionCallback() { return attributionCallback; }

    public DidCallback<DidEntity> getDidCallback() { return didCallback; }

    public InstallCallback<DidEntity> getInstallCallback() { return installCallback; }

    public SigninCallback<SigninEntity> getSigninCallback() { return signinCallback; }

    public LegacyActivationData getLegacyData() { return legacyData; }

    public Application.ActivityLifecycleCallbacks getLifecycleHook() { return lifecycleHook; }

    public static class Builder {
        private final ActivationConfig config = new ActivationConfig();

        public Builder setContext(Context context) { config.context = context; return this; }

        public Builder setHost(String host) { config.host = host; return this; }

        public Builder setDidPath(String path) { if (!TextUtils.isEmpty(path)) config.didPath = path; return this; }

        public Builder setInstallPath(String path) { if (!TextUtils.isEmpty(path)) config.installPath = path; return this; }

        public Builder setSigninPath(String path) { if (!TextUtils.isEmpty(path)) config.signinPath = path; return this; }

        public Builder setKochavaKey(String key) { config.kochavaKey = key; return this; }

        public Builder setKochavaIsFree(boolean free) { config.kochavaIsFree = free; return this; }

        public Builder setDebugEnabled(boolean enabled) { config.debugEnabled = enabled; return this; }

        public Builder setDspEnabled(boolean enabled) { config.dspEnabled = enabled; return this; }

        public Builder setAppId(String appId) { config.appId = appId; return this; }

        public Builder setAutoActivate(boolean auto) { config.autoActivate = auto; return this; }

        public Builder setDefaultAbslot(String abslot) { config.defaultAbslot = abslot; return this; }

        /** The listener told of each install-info dispatch. */
        public Builder setInstallInfoListener(AttributionCallback listener) { config.attributionCallback = listener; return this; }

        public Builder setDidCallback(DidCallback<DidEntity> callback) { config.didCallback = callback; return this; }

        public Builder setInstallCallback(InstallCallback<DidEntity> callback) { config.installCallback = callback; return this; }

        public Builder setSigninCallback(SigninCallback<SigninEntity> callback) { config.signinCallback = callback; return this; }

        public Builder setLegacyData(LegacyActivationData data) { config.legacyData = data; return this; }

        public Builder setLifecycleHook(Application.ActivityLifecycleCallbacks hook) { config.lifecycleHook = hook; return this; }

        public ActivationConfig build() { return config; }
    }
}
