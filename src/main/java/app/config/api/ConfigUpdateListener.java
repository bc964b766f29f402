/*
 * Callback that ConfigManager registers per section and function key pair for config updates.
 */
package app.config.api;

public interface ConfigUpdateListener {
    void onConfigUpdate(String str, String str2, ConfigReader configReader);
}
