/*
 * Static entry point of the config system that delegates to RemoteConfigManager and
 * ConfigIpcManager. init must run first: getConfig, checkInit and refresh throw AssertionError
 * "please call init method first" until RemoteConfigManager has a config source. The listener
 * registration methods make no such check and go straight to RemoteConfigManager.
 */
package app.config.api;

import app.config.ConfigIo;
import app.config.RemoteConfigManager;

public final class ConfigManager {
    /**
     * Shared instance through which ConfigAdapter and other callers reach sections.
     */
    public static final ConfigManager instance = new ConfigManager();

    public final void checkInit() {
        ConfigIo.require(RemoteConfigManager.INSTANCE.getConfigSource(), "please call init method first");
        app.config.ipc.ConfigIpcManager.INSTANCE.insertConfig();
    }

    public final String getAppId() {
        return RemoteConfigManager.INSTANCE.serializeCache();
    }

    public final ConfigReader getConfig(String sectionKey, String functionKey) {
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.INSTANCE;
        ConfigIo.require(remoteConfigManager.getConfigSource(), "please call init method first");
        ConfigSettings configSource = remoteConfigManager.getConfigSource();
        // The settings' FetchListener, if any, is told each requested section and function key
        // before the reader is returned, so every getConfig call is reported.
        if (configSource != null) {
            FetchListener listener = configSource.getListener();
            if (listener != null) {
                listener.onFetch(sectionKey, functionKey);
            }
        }
        return remoteConfigManager.getOrCreateFunctionConfig(sectionKey, functionKey);
    }

    public final void init(ConfigSettings configSettings) {
        // Both managers get the same settings, ConfigIpcManager first and then
        // RemoteConfigManager, whose config source the init checks read.
        app.config.ipc.ConfigIpcManager.INSTANCE.init(configSettings);
        RemoteConfigManager.INSTANCE.init(configSettings);
    }

    public final void setBooleanCallback(BooleanCallback booleanCallback) {
        RemoteConfigManager.INSTANCE.addFetchListener(booleanCallback);
    }

    public final void fetchAsync(String sectionKey, String functionKey, ConfigUpdateListener configUpdateListener) {
        RemoteConfigManager.INSTANCE.addFunctionListener(sectionKey, functionKey, configUpdateListener);
    }

    public final void refresh() {
        ConfigIo.require(RemoteConfigManager.INSTANCE.getConfigSource(), "please call init method first");
        app.config.ipc.ConfigIpcManager.INSTANCE.resetConfig();
    }

    public final void listen(String sectionKey, String functionKey, ConfigUpdateListener configUpdateListener) {
        RemoteConfigManager.INSTANCE.removeFunctionListener(sectionKey, functionKey, configUpdateListener);
    }
}
