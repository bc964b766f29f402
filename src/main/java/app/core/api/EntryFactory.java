package app.core.api;

/** Creates the builder of one statistics event (LogEntryFactory is the implementation). */
public interface EntryFactory {
    EventBuilder createEntry(String event);
}
