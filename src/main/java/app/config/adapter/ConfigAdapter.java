/*
 * Exposes config sections to ad requests as ConfigStore objects, creating each through
 * ConfigManager.getConfig so its init check and fetch listener apply; the wrapper passes only
 * getInt through to the reader.
 */
package app.config.adapter;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.core.api.AdRequestScope;
import app.core.api.ConfigStore;

public final class ConfigAdapter implements AdRequestScope {

    public static final class ConfigWrapper implements ConfigStore {
        public final ConfigReader delegate;

        public ConfigWrapper(ConfigReader configReader) {
            this.delegate = configReader;
        }

        @Override
        public int getInt(String key, int def) {
            return this.delegate.getInt(key, def);
        }
    }

    @Override
    public ConfigStore createConfig(String sectionKey, String functionKey) {
        return new ConfigWrapper(ConfigManager.instance.getConfig(sectionKey, functionKey));
    }
}
