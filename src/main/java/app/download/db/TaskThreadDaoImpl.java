/*
 * Room-backed TaskThreadDao for the DbTaskThread table, mapping each TaskThread field to one
 * column. insertAll upserts a whole batch in one transaction, findByTaskKey returns every row of a
 * task as a list, and deleteByTaskKey removes them all with one shared statement. Writes run in
 * their own transactions, and none of the three operations may run inside a suspending Room
 * transaction.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskThreadDaoImpl implements TaskThreadDao {
    public final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insertAll call.
     */
    public final EntityInsertionAdapter<TaskThread> __insertionAdapterOfTaskThread;

    /**
     * Pooled DELETE statement; deleteByTaskKey acquires it and always releases it in finally.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

    public TaskThreadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTaskThread = new EntityInsertionAdapter<TaskThread>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TaskThread value) {
                // Bind order matches the column list in createQuery: 1 task_key, 2 position, 3
                // length, 4 ready_len, 5 time, 6 retry_count, 7 ext_url, 8 ext_filename.
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
                stmt.bindLong(2, value.getPosition());
                stmt.bindLong(3, value.getLength());
                stmt.bindLong(4, value.getReadyLength());
                stmt.bindLong(5, value.getTime());
                // The int retry count is widened to long because SQLite binds integers as long.
                stmt.bindLong(6, value.getRetryCount());
                if (value.getExtUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExtUrl());
                }
                if (value.getExtFilename() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExtFilename());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes each row an upsert: writing a thread again, for example with a
                // larger readyLength, replaces the existing row that conflicts with the table's
                // key.
                return "INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`,`ext_url`,`ext_filename`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion adapter is created but never kept
        new EntityDeletionOrUpdateAdapter<TaskThread>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TaskThread value) {
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
                // Binds the three WHERE values in the order key, position, ext_url.
                stmt.bindLong(2, value.getPosition());
                if (value.getExtUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getExtUrl());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `DbTaskThread` WHERE `task_key` = ? AND `position` = ? AND `ext_url` = ?";
            }
        };
        this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DbTaskThread WHERE task_key = ?";
            }
        };
    }

    @Override
    public void insertAll(TaskThread... objects) {
        __db.assertNotSuspendingTransaction();
        // The whole batch shares one transaction, so if any row fails, none of the batch is
        // committed. Empty varargs insert nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTaskThread.insert(objects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTaskKey(String taskKey) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
        // A null key binds SQL NULL, which equals nothing, so no rows are deleted.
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
            // Released after endTransaction in finally, so the statement returns to the pool even
            // if the delete throws.
            __preparedStmtOfDeleteByTaskKey.release(_stmt);
        }
    }

    @Override
    public List<TaskThread> findByTaskKey(String taskKey) {
        // The 1 is the number of bind arguments the query takes.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbTaskThread WHERE task_key = ?", 1);
        if (taskKey == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, taskKey);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are found by column name and throw if one is missing, so the layout of
            // SELECT * need not match field order.
            int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfReadyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_len");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            int _cursorIndexOfExtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_url");
            int _cursorIndexOfExtFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_filename");
            // The list is pre-sized to the row count. With no match it stays empty, so callers get
            // an empty list, not null.
            List<TaskThread> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item_taskKey = _cursor.isNull(_cursorIndexOfTaskKey) ? null : _cursor.getString(_cursorIndexOfTaskKey);
                long _item_position = _cursor.getLong(_cursorIndexOfPosition);
                long _item_length = _cursor.getLong(_cursorIndexOfLength);
                long _item_readyLength = _cursor.getLong(_cursorIndexOfReadyLength);
                long _item_time = _cursor.getLong(_cursorIndexOfTime);
                // retry_count is read as an int to match TaskThread's field type.
                int _item_retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                String _item_extUrl = _cursor.isNull(_cursorIndexOfExtUrl) ? null : _cursor.getString(_cursorIndexOfExtUrl);
                String _item_extFilename = _cursor.isNull(_cursorIndexOfExtFilename) ? null : _cursor.getString(_cursorIndexOfExtFilename);
                // Rows are added in cursor order; the query has no ORDER BY, so callers should not
                // rely on any sorting.
                _result.add(new TaskThread(_item_taskKey, _item_position, _item_length, _item_readyLength, _item_time, _item_retryCount, _item_extUrl, _item_extFilename));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both on error
            // too.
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
