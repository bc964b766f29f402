/*
 * Adapts the activation settings held by the ActivationManager service to the ConfigSource
 * interface, so attribution code can read them without touching the manager. Each getter fetches
 * the current config again on every call, so its values follow whatever init last stored. Before
 * init, booleans read false, strings read empty and source info reads null. The context comes from
 * AppContextHolder rather than the config, and hasSource passes this provider itself to
 * InstallConfigs.
 */
package app.activation;

import android.content.Context;

import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.attribution.config.ConfigSource;
import app.install.config.InstallConfigs;
import app.common.feature.attribution.api.SourceInfo;
import app.util.AppContextHolder;

public class ActivationInfoProvider implements ConfigSource {

    @Override
    public boolean isEnabled() {
        // requireConfig returns the manager's field as is, which stays null until
        // ActivationManager.init has run; that is why every getter checks for null.
        ActivationConfig config = requireConfig();
        return config != null ? config.isEnabled() : false;
    }

    @Override
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public String getAppKey() {
        ActivationConfig config = requireConfig();
        return config != null ? config.getAppKey() : "";
    }

    @Override
    public String getChannelName() {
        ActivationConfig config = ActivationManager.getInstance().getConfig();
        return config != null ? config.getChannelName() : "";
    }

    @Override
    public boolean isCacheEnabled() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isCacheEnabled() : false;
    }

    @Override
    public boolean isLogEnabled() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isLogEnabled() : false;
    }

    @Override
    public String getPackageName() {
        ActivationConfig config = requireConfig();
        return config != null ? config.getPackageName() : "";
    }

    @Override
    public SourceInfo getSourceInfo() {
        ActivationConfig config = requireConfig();
        // Unlike the string getters, a missing config yields null here rather than an empty value,
        // so callers must check the result.
        return config != null ? config.getSourceInfo() : null;
    }

    @Override
    public String getSecret() {
        ActivationConfig config = requireConfig();
        return config != null ? config.getSecret() : "";
    }

    @Override
    public boolean isDebuggable() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isDebuggable() : false;
    }

    @Override
    public boolean isSilent() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isSilent() : false;
    }

    @Override
    public boolean isAsync() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isAsync() : false;
    }

    @Override
    public boolean isSandbox() {
        ActivationConfig config = ActivationManager.getInstance().getConfig();
        return config != null ? config.isSandbox() : false;
    }

    @Override
    public boolean isTrackingEnabled() {
        ActivationConfig config = requireConfig();
        return config != null ? config.isTrackingEnabled() : false;
    }

    @Override
    public boolean hasSource() {
        // InstallConfigs reads settings back through this object, so it sees the same
        // null-tolerant defaults as any other caller.
        return InstallConfigs.hasSource(this);
    }

    @Override
    public String getServerUrl() {
        ActivationConfig config = requireConfig();
        return config != null ? config.getServerUrl() : "";
    }

    /**
     * Despite its name, this enforces nothing and may return null. getInstance casts whatever the
     * service locator registered for ActivationService, so a different implementation fails with a
     * ClassCastException here.
     */
    public final ActivationConfig requireConfig() {
        return ActivationManager.getInstance().getConfig();
    }
}
