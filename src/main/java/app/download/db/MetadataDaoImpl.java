/*
 * Room-backed MetadataDao for the DbMetadataInfo table, with one row per task key holding a
 * redirect URL, content length, content type and an ext map stored as JSON through MapConverter.
 * Insert replaces any conflicting row, and delete and lookup both match on task_key. Insert and
 * delete each run in their own transaction, and all three operations refuse to run inside a
 * suspending Room transaction. The lookup reads at most the first matching row.
 */
package app.download.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class MetadataDaoImpl implements MetadataDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<MetadataInfo> __insertionAdapterOfMetadataInfo;

    /**
     * The insert binder and findByTaskKey share this converter, so ext is written and read in the
     * same JSON format.
     */
    public final MapConverter mapConverter = new MapConverter();

    /**
     * One compiled DELETE statement reused across calls; each acquire must be paired with a
     * release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

    public MetadataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMetadataInfo = new EntityInsertionAdapter<MetadataInfo>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MetadataInfo value) {
                // Bind indices 1 to 5 follow the column order in the INSERT text in createQuery,
                // so changing either means changing the other.
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
                if (value.getRedirectUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRedirectUrl());
                }
                stmt.bindLong(3, value.getContentLength());
                if (value.getContentType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentType());
                }
                // Column 5 holds the ext map's JSON text.
                String _tmp = mapConverter.toJson(value.getExt());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE turns insert into an upsert: when a new row conflicts with the
                // table's key, the old row is replaced instead of an error being raised.
                return "INSERT OR REPLACE INTO `DbMetadataInfo` (`task_key`,`redirect_url`,`content_length`,`content_type`,`ext`) VALUES (?,?,?,?,?)";
            }
        };
        // Deletion adapter is created but never kept
        new EntityDeletionOrUpdateAdapter<MetadataInfo>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MetadataInfo value) {
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `DbMetadataInfo` WHERE `task_key` = ?";
            }
        };
        this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DbMetadataInfo WHERE task_key = ?";
            }
        };
    }

    @Override
    public void insert(MetadataInfo metadataInfo) {
        // Room throws here if the call happens inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The insert commits only if setTransactionSuccessful is reached; if the adapter throws,
        // endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMetadataInfo.insert(metadataInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTaskKey(String taskKey) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
        // A null key binds SQL NULL, and "task_key = NULL" matches no row, so nothing is deleted.
        if (taskKey == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, taskKey);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release sits in finally after endTransaction, so the shared statement goes back
            // to the pool even when the delete throws.
            __preparedStmtOfDeleteByTaskKey.release(_stmt);
        }
    }

    @Override
    public MetadataInfo findByTaskKey(String taskKey) {
        // The 1 is the number of bind arguments the query takes.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbMetadataInfo WHERE task_key = ?", 1);
        if (taskKey == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, taskKey);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up by name and throw if a column is missing, so the column order
            // of SELECT * does not matter.
            int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
            int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
            int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            MetadataInfo _result = null;
            // Only the first row is read. With no matching row the method returns null.
            if (_cursor.moveToFirst()) {
                String _m_taskKey = _cursor.isNull(_cursorIndexOfTaskKey) ? null : _cursor.getString(_cursorIndexOfTaskKey);
                String _m_redirectUrl = _cursor.isNull(_cursorIndexOfRedirectUrl) ? null : _cursor.getString(_cursorIndexOfRedirectUrl);
                long _m_contentLength = _cursor.getLong(_cursorIndexOfContentLength);
                String _m_contentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                String _tmp = _cursor.isNull(_cursorIndexOfExt) ? null : _cursor.getString(_cursorIndexOfExt);
                // The stored JSON text is turned back into the ext map before the MetadataInfo is
                // built.
                _result = new MetadataInfo(_m_taskKey, _m_redirectUrl, _m_contentLength, _m_contentType, mapConverter.fromJson(_tmp));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen in finally, so both are
            // freed on error too.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty, immutable list on every call.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
}
