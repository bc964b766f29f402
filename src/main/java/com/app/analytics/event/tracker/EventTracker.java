package com.app.analytics.event.tracker;

/** The event builder of tracking.report.EventFactory under the name these callers import. */
public final class EventTracker {
    public static tracking.report.EventFactory.Event create(String name) {
        return tracking.report.EventFactory.create(name);
    }
}
