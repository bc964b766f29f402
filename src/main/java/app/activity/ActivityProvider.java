/*
 * Supplies the current Activity and lets callers register for its activity results.
 */
package app.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityProvider {

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    Activity activity();
}
