package app.common.feature.attribution.report;

import android.util.Log;

import java.util.Map;

import app.core.api.EntryFactory;
import app.core.base.ServiceLocator;
import app.core.impl.EventFactory;

/** Reports an attribution/activation event through the app's statistics front. */
public final class Analytics {
    private Analytics() {
    }

    /** keyValues: key, value, key, value... */
    public static void reportEvent(String event, String... keyValues) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        reportEventMap(event, params);
    }

    public static void reportEventMap(String event, Map<String, String> params) {
        if (ServiceLocator.get(EntryFactory.class) == null) {
            Log.i("Analytics", event + " " + params + " (no statistics registered)");
            return;
        }
        EventFactory.create(event).putAll(params).report();
    }
}
