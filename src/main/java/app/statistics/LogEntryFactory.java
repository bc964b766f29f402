/*
 * Hands the core API a fresh LogReporter for each event name passed to createEntry.
 */
package app.statistics;

import app.core.api.EntryFactory;
import app.core.api.EventBuilder;
import app.statistics.log.LogReporter;

public class LogEntryFactory implements EntryFactory {

    @Override
    public EventBuilder createEntry(String event) {
        return new LogReporter(event);
    }

}
