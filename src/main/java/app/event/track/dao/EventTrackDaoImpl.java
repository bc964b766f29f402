/*
 * Stores and reads event records in the SQLite table event_track through Room. One RoomDatabase
 * handle is shared by statement holders built once in the constructor: an insert, an update keyed
 * on no, and a delete of finished rows. The two read methods build their query on each call. Every
 * public method runs inside one transaction, so a failure part way through a batch leaves the
 * table as it was. An item flagged with setFinished(1) and written back through updateAll stops
 * appearing in both pending reads and is removed by the next deleteFinished.
 */
package app.event.track.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class EventTrackDaoImpl implements EventTrackDao {
    /**
     * Shared by the adapters and every method; each method opens and ends its own transaction on
     * it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<EventTrackItem> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<EventTrackItem> updateAdapter;
    public final SharedSQLiteStatement deleteFinishedStatement;

    public EventTrackDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<EventTrackItem>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. nullif(?, 0) stores a no of 0 as
                // NULL, so items built with the default no leave that column to the table's own
                // handling of NULL.
                return "INSERT OR ABORT INTO `event_track` (`eventId`,`action`,`datetime`,`isFinished`,`json`,`no`,`priority`) VALUES (?,?,?,?,?,nullif(?, 0),?)";
            }

            // Parameter positions follow the column list above. A null string binds SQL NULL
            // instead of failing, and isFinished, no and priority are bound as longs.
            @Override
            public void bind(SupportSQLiteStatement statement, EventTrackItem value) {
                if (value.getEventId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getEventId());
                }
                if (value.getAction() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAction());
                }
                if (value.getDatetime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDatetime());
                }
                // Bound as a plain number. The pending reads look only for 0 and the delete only
                // for 1, so any other value is neither pending nor deleted.
                statement.bindLong(4, value.isFinished());
                if (value.getJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getJson());
                }
                statement.bindLong(6, value.getNo());
                statement.bindLong(7, value.getPriority());
            }
        };
        new EntityDeletionOrUpdateAdapter<EventTrackItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `event_track` WHERE `no` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EventTrackItem value) {
                statement.bindLong(1, value.getNo());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<EventTrackItem>(database) {
            @Override
            public String createQuery() {
                // no appears twice: as the new value at position 6 and as the WHERE key at
                // position 8, both taken from getNo. The key therefore never changes, and an item
                // whose no matches no row updates nothing.
                return "UPDATE OR ABORT `event_track` SET `eventId` = ?,`action` = ?,`datetime` = ?,`isFinished` = ?,`json` = ?,`no` = ?,`priority` = ? WHERE `no` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EventTrackItem value) {
                if (value.getEventId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getEventId());
                }
                if (value.getAction() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAction());
                }
                if (value.getDatetime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDatetime());
                }
                statement.bindLong(4, value.isFinished());
                if (value.getJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getJson());
                }
                statement.bindLong(6, value.getNo());
                statement.bindLong(7, value.getPriority());
                statement.bindLong(8, value.getNo());
            }
        };
        // Compiled once and reused; deleteFinished takes it with acquire and hands it back with
        // release.
        deleteFinishedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM event_track WHERE isFinished = 1";
            }
        };
    }

    @Override
    public List<EventTrackItem> getPendingEvents() {
        // Returns at most 800 unfinished rows, lowest priority number first; rows with equal
        // priority come back in no set order. Items left at the default priority of 99 follow any
        // row with a smaller number.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_track WHERE isFinished = 0 ORDER BY priority ASC LIMIT 800", 0);
        // Room's guard that this blocking call is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // The read runs in a transaction so the cursor sees one consistent state of the table.
        // Nothing is written, so commit or rollback leaves the table unchanged.
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column positions are looked up once before the loop; a missing column throws
                // before any row is read.
                final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
                final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
                final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
                final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
                final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                // Sized from the row count; when no rows match, the result is an empty list, not
                // null.
                final List<EventTrackItem> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final EventTrackItem _item;
                    final String _tmpEventId;
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                    final String _tmpAction;
                    _tmpAction = _cursor.getString(_cursorIndexOfAction);
                    final String _tmpDatetime;
                    _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
                    final int _tmpIsFinished;
                    _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
                    final String _tmpJson;
                    _tmpJson = _cursor.getString(_cursorIndexOfJson);
                    final int _tmpNo;
                    _tmpNo = _cursor.getInt(_cursorIndexOfNo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    // The constructor rejects a NULL eventId, action, datetime or json, so one
                    // such row makes the whole call throw.
                    _item = new EventTrackItem(_tmpEventId, _tmpAction, _tmpDatetime, _tmpIsFinished, _tmpJson, _tmpNo, _tmpPriority);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<EventTrackItem> getPendingBatch() {
        // Same as getPendingEvents except that the cap is 50 rows, giving a shorter slice from the
        // front of the same priority order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_track WHERE isFinished = 0 ORDER BY priority ASC LIMIT 50", 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
                final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
                final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
                final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
                final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
                final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final List<EventTrackItem> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final EventTrackItem _item;
                    final String _tmpEventId;
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                    final String _tmpAction;
                    _tmpAction = _cursor.getString(_cursorIndexOfAction);
                    final String _tmpDatetime;
                    _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
                    final int _tmpIsFinished;
                    _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
                    final String _tmpJson;
                    _tmpJson = _cursor.getString(_cursorIndexOfJson);
                    final int _tmpNo;
                    _tmpNo = _cursor.getInt(_cursorIndexOfNo);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    _item = new EventTrackItem(_tmpEventId, _tmpAction, _tmpDatetime, _tmpIsFinished, _tmpJson, _tmpNo, _tmpPriority);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, as reported by executeUpdateDelete; this is 0 when no
     * row is finished.
     */
    @Override
    public int deleteFinished() {
        database.assertNotSuspendingTransaction();
        int _result;
        // Taken before the transaction and released only after it ends, in the finally block, so
        // the shared statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteFinishedStatement.acquire();
        database.beginTransaction();
        try {
            _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteFinishedStatement.release(_stmt);
        }
    }

    /**
     * Inserts every item in one transaction. With OR ABORT a failing item throws before
     * setTransactionSuccessful, so the earlier inserts of the batch roll back too. An empty
     * argument list inserts nothing.
     */
    @Override
    public void insertAll(EventTrackItem... params) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(params);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes each item over the row with the same no, all in one transaction, so one failure rolls
     * back the whole batch. This is how a changed isFinished reaches the table.
     */
    @Override
    public void updateAll(EventTrackItem... params) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(params);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
