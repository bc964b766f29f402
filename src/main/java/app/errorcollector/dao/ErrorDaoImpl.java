/*
 * Reads and writes error records in the error_collector table through a Room database. The
 * constructor builds an insert adapter and a delete-by-id adapter that bind each record into
 * SQLite statements. The query methods map each result row back into an ErrorRecord, finding
 * columns by name. Every public method first asserts it is not inside a suspending transaction,
 * then runs its work in a transaction that commits only when setTransactionSuccessful is reached,
 * so an exception rolls the whole call back.
 */
package app.errorcollector.dao;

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

public final class ErrorDaoImpl implements ErrorDao {
    public final RoomDatabase __db;
    /**
     * Reused on each insertErrors call; it binds all six columns of a record in the order of the
     * INSERT column list.
     */
    public final EntityInsertionAdapter<ErrorRecord> __insertionAdapterOfErrorRecord;
    public final EntityDeletionOrUpdateAdapter<ErrorRecord> __deletionAdapterOfErrorRecord;

    public ErrorDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfErrorRecord = new EntityInsertionAdapter<ErrorRecord>(database) {
            public String createQuery() {
                // INSERT OR ABORT makes a constraint conflict throw instead of replacing a row.
                // nullif(?, 0) sends an id of 0 as NULL, so a record built with id 0 leaves the id
                // to the table, while an id such as 7 is written as 7.
                return "INSERT OR ABORT INTO `error_collector` (`type`,`datetime`,`saveDataTime`,`json`,`md5`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            // Parameter positions 1 to 5 follow the column list; a null string field is bound as
            // SQL NULL rather than throwing.
            public void bind(SupportSQLiteStatement statement, ErrorRecord record) {
                if (record.getExceptionType() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getExceptionType());
                }

                if (record.getDatetime() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getDatetime());
                }

                statement.bindLong(3, record.getSaveDataTime());
                if (record.getJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, record.getJson());
                }

                if (record.getMd5() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, record.getMd5());
                }

                statement.bindLong(6, (long) record.getId());
            }
        };
        // Reused by deleteErrors. Only the id is bound, so two records with the same id delete the
        // same row whatever their other fields hold.
        this.__deletionAdapterOfErrorRecord = new EntityDeletionOrUpdateAdapter<ErrorRecord>(database) {
            public String createQuery() {
                return "DELETE FROM `error_collector` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, ErrorRecord record) {
                statement.bindLong(1, (long) record.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<ErrorRecord>(database) {
            public String createQuery() {
                return "UPDATE OR ABORT `error_collector` SET `type` = ?,`datetime` = ?,`saveDataTime` = ?,`json` = ?,`md5` = ?,`id` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, ErrorRecord record) {
                if (record.getExceptionType() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getExceptionType());
                }

                if (record.getDatetime() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getDatetime());
                }

                statement.bindLong(3, record.getSaveDataTime());
                if (record.getJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, record.getJson());
                }

                if (record.getMd5() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, record.getMd5());
                }

                statement.bindLong(6, (long) record.getId());
                statement.bindLong(7, (long) record.getId());
            }
        };
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM error_collector";
            }
        };
    }

    public List<ErrorRecord> getAllErrors() {
        // LIMIT 200 caps the result, and with no ORDER BY, SQLite chooses which 200 rows come back
        // and in what order.
        String sql = "SELECT * FROM error_collector LIMIT 200";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // Throws if this blocking read is called inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // The read runs in a transaction so all rows come from one state of the table; nothing is
        // written, so the commit changes no data.
        this.__db.beginTransaction();

        List result;
        try {
            Cursor cursor = DBUtil.query(this.__db, query, false, null);

            try {
                // Column indexes are looked up by name once, before the loop; a missing column
                // throws here before any row is read.
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int datetimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetime");
                int saveDataTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saveDataTime");
                int jsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                ArrayList items = new ArrayList(cursor.getCount());

                while (cursor.moveToNext()) {
                    items.add(new ErrorRecord(cursor.getString(typeIndex), cursor.getString(datetimeIndex), cursor.getLong(saveDataTimeIndex), cursor.getString(jsonIndex), cursor.getString(md5Index), cursor.getInt(idIndex)));
                }

                // Marked successful only after every row is mapped; an exception during mapping
                // skips this, and endTransaction then rolls back.
                this.__db.setTransactionSuccessful();
                result = (List) items;
            } finally {
                // The cursor is closed and the pooled query released even when mapping throws, so
                // neither is left open.
                cursor.close();
                query.release();
            }
        } finally {
            this.__db.endTransaction();
        }

        return result;
    }

    public List<ErrorRecord> getRecentErrors() {
        // Same as getAllErrors but capped at 10 rows, newest first by saveDataTime.
        String sql = "SELECT * FROM error_collector ORDER BY saveDataTime DESC LIMIT 10";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        List result;
        try {
            Cursor cursor = DBUtil.query(this.__db, query, false, null);

            try {
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int datetimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetime");
                int saveDataTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saveDataTime");
                int jsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                // Holds at most 10 records; an empty table gives an empty list, never null.
                ArrayList items = new ArrayList(cursor.getCount());

                while (cursor.moveToNext()) {
                    items.add(new ErrorRecord(cursor.getString(typeIndex), cursor.getString(datetimeIndex), cursor.getLong(saveDataTimeIndex), cursor.getString(jsonIndex), cursor.getString(md5Index), cursor.getInt(idIndex)));
                }

                this.__db.setTransactionSuccessful();
                result = (List) items;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            this.__db.endTransaction();
        }

        return result;
    }

    public ErrorRecord getErrorByMd5(String md5) {
        // md5 is not treated as unique: the query may match several rows, and only the first is
        // read below.
        String sql = "SELECT * FROM error_collector WHERE md5 = ? ";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null md5 binds SQL NULL, and md5 = NULL is never true in SQL, so a null argument
        // always yields a null result.
        if (md5 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, md5);
        }

        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        ErrorRecord result;
        try {
            Cursor cursor = DBUtil.query(this.__db, query, false, null);

            try {
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int datetimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetime");
                int saveDataTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saveDataTime");
                int jsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                ErrorRecord record = null;
                // moveToFirst is false for an empty result, which leaves record null. With several
                // matching rows, which one comes first is not fixed, since there is no ORDER BY.
                if (cursor.moveToFirst()) {
                    record = new ErrorRecord(cursor.getString(typeIndex), cursor.getString(datetimeIndex), cursor.getLong(saveDataTimeIndex), cursor.getString(jsonIndex), cursor.getString(md5Index), cursor.getInt(idIndex));
                }

                this.__db.setTransactionSuccessful();
                result = record;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            this.__db.endTransaction();
        }

        return result;
    }

    public void deleteErrors(ErrorRecord... items) {
        // Deletes use the same transaction pattern as the reads, so a call with several records
        // removes all of them or none.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Runs the DELETE once per record, matched by id. Ids missing from the table delete
            // nothing and raise no error, and an empty array commits an empty transaction.
            this.__deletionAdapterOfErrorRecord.handleMultiple(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void insertErrors(ErrorRecord... items) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Records are inserted in turn. If one hits a constraint, OR ABORT throws,
            // setTransactionSuccessful is skipped, and the records already inserted in this call
            // are rolled back.
            this.__insertionAdapterOfErrorRecord.insert(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
