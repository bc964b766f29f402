/*
 * Prepares Room statements for the tracking_link table: an insert, an update that rewrites a row
 * found by no, and a delete of rows whose isFinished is 1. Each is built from the given
 * RoomDatabase in the constructor. Both bind methods fill parameters in column-list order and bind
 * SQL NULL for any null string.
 */
package app.tracking.link.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TrackingLinkDaoImpl implements TrackingLinkDao {
    public TrackingLinkDaoImpl(RoomDatabase database) {
        new EntityInsertionAdapter<TrackingLinkItem>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. nullif(?, 0) stores a no of 0 as
                // NULL, leaving that column's value to the table's own handling of NULL.
                return "INSERT OR ABORT INTO `tracking_link` (`linkId`,`linkUrl`,`datetime`,`isFinished`,`linkType`,`no`,`params`) VALUES (?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TrackingLinkItem value) {
                // linkId, linkUrl, datetime, linkType and params may be null, since the item does
                // not reject them; each null goes in as SQL NULL.
                if (value.getLinkId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLinkId());
                }
                if (value.getLinkUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLinkUrl());
                }
                if (value.getDatetime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDatetime());
                }
                // isFinished and no are bound as numbers, with no null case.
                statement.bindLong(4, value.isFinished());
                if (value.getLinkType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLinkType());
                }
                statement.bindLong(6, value.getNo());
                if (value.getParams() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParams());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<TrackingLinkItem>(database) {
            @Override
            public String createQuery() {
                // no appears twice: as the new value at position 6 and as the WHERE key at
                // position 8, both from getNo. The key is therefore kept, and a no that matches no
                // row changes nothing.
                return "UPDATE OR ABORT `tracking_link` SET `linkId` = ?,`linkUrl` = ?,`datetime` = ?,`isFinished` = ?,`linkType` = ?,`no` = ?,`params` = ? WHERE `no` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TrackingLinkItem value) {
                if (value.getLinkId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLinkId());
                }
                if (value.getLinkUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLinkUrl());
                }
                if (value.getDatetime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDatetime());
                }
                statement.bindLong(4, value.isFinished());
                if (value.getLinkType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLinkType());
                }
                statement.bindLong(6, value.getNo());
                if (value.getParams() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParams());
                }
                statement.bindLong(8, value.getNo());
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes only rows whose isFinished is exactly 1.
                return "DELETE FROM tracking_link WHERE isFinished = 1";
            }
        };
    }
}
