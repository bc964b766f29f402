package tracking.report;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger;

/**
 * Builds a statistics event by name; sending hands it to the statistics pipeline
 * (app.core.impl.EventFactory) when one is registered, and to the log under tag "event" always.
 */
public final class EventFactory {
    public static Event create(String name) {
        return new Event(name);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public int priority;

        public Event(String name) {
            this.name = name;
        }

        public Event put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Event putAll(Map<String, String> more) {
            params.putAll(more);
            return this;
        }

        public Event addParam(String key, String value) {
            return put(key, value);
        }

        public void send(int priority) {
            this.priority = priority;
            send();
        }

        public void report() {
            send();
        }

        public void send() {
            Logger.info("event", name + " " + params + " priority=" + priority);
            if (app.core.base.ServiceLocator.get(app.core.api.EntryFactory.class) != null) {
                app.core.impl.EventFactory.create(name).putAll(params).withPriority(priority).report();
            }
        }
    }
}
