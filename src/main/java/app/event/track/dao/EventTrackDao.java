/*
 * Declares the reads, inserts, updates and cleanup of event_track rows that EventTrackDaoImpl
 * carries out.
 */
package app.event.track.dao;

import java.util.List;

public interface EventTrackDao {
    List<EventTrackItem> getPendingBatch();

    List<EventTrackItem> getPendingEvents();

    int deleteFinished();

    void insertAll(EventTrackItem... items);

    void updateAll(EventTrackItem... items);
}
