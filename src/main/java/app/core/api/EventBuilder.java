package app.core.api;

import java.util.Map;

/**
 * One statistics event being built: params, priority, then sent (LogReporter is the implementation).
 */
public interface EventBuilder {
    EventBuilder put(String key, String value);

    EventBuilder putAll(Map map);

    EventBuilder withPriority(int priority);

    void report();

    /** Sends with the given sampling percent (0..100). */
    void reportPercent(int percent);

    /** Sends with the caller's log priority (the config's report mode). */
    default void send(int priority) {
        withPriority(priority).report();
    }
}
