package app.log;

import app.core.api.EntryFactory;
import app.core.api.EventBuilder;
import app.core.base.ServiceLocator;
import app.core.impl.EventFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one named statistics event: {@code CallMonitor.start("name").put("k", "v").report()}.
 * Reported events are logged under the tag "event", kept for reading back, and sent through the
 * app's EventFactory once the statistics pipeline is registered.
 */
public final class CallMonitor {
    /** The last reported event's name and parameters. */
    public static volatile CallMonitor lastReported;

    public final String name;
    public final Map<String, String> params = new LinkedHashMap<>();

    private CallMonitor(String name) {
        this.name = name;
    }

    public static CallMonitor start(String name) {
        return new CallMonitor(name);
    }

    public CallMonitor put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        lastReported = this;
        Logger.info("event", name + " " + params);
        if (ServiceLocator.get(EntryFactory.class) != null) {
            EventBuilder event = EventFactory.create(name);
            for (Map.Entry<String, String> e : params.entrySet()) event.put(e.getKey(), e.getValue());
            event.report();
        }
    }
}
