/*
 * Receives a single boolean result; ConfigManager registers it as a fetch listener.
 */
package app.config.api;

public interface BooleanCallback {
    void onResult(boolean z);
}
