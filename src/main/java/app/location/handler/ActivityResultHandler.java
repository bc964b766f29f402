/*
 * Routes activity results to callbacks kept by request code in a static map. The plugin registers
 * this singleton with the activity binding. onActivityResult calls the callback for the incoming
 * code and reports the result as handled. A callback stays registered after it is called, until it
 * is unregistered.
 */
package app.location.handler;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultHandler implements PluginRegistry.ActivityResultListener {
    public static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    public static final Map<Integer, ActivityResultCallback> callbacks = new LinkedHashMap<Integer, ActivityResultCallback>();

    private ActivityResultHandler() {
    }

    public final void registerCallback(int requestCode, ActivityResultCallback callback) {
        // The first callback for a code wins; a later registration under the same code is ignored
        // until unregisterCallback removes the first.
        if (!callbacks.containsKey(requestCode)) {
            callbacks.put(requestCode, callback);
        }
    }

    public final void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<Integer, ActivityResultCallback> entry : callbacks.entrySet()) {
            if (entry.getKey().intValue() == requestCode) {
                entry.getValue().onResult(resultCode, data);
                return true;
            }
        }

        return false;
    }
}
