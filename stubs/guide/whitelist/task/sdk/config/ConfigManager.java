// Stand-in of the whitelist-task SDK's config holder (guide.whitelist.task.sdk, not on Maven Central): nothing in the app sets a config, so it stays uninitialized.
package guide.whitelist.task.sdk.config;

public final class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    private Config config;

    public boolean isInitialized() {
        return config != null;
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final Class<?> launchActivity;

        public Config(Class<?> launchActivity) {
            this.launchActivity = launchActivity;
        }

        public Class<?> getLaunchActivity() {
            return launchActivity;
        }
    }
}
