/*
 * Notified by ConfigManager.getConfig with each requested section and function key.
 */
package app.config.api;

public interface FetchListener {
    void onFetch(String str, String str2);
}
