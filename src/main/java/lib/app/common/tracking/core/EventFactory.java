package lib.app.common.tracking.core;

/** The event builder of tracking.report.EventFactory under the name these callers import. */
public final class EventFactory {
    public static tracking.report.EventFactory.Event create(String name) {
        return tracking.report.EventFactory.create(name);
    }
}
