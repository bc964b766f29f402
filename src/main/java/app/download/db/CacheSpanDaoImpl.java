/*
 * Stores cached download spans in the Room table DbCacheDlSpan. The constructor prepares an insert
 * adapter, a delete adapter and a shared delete-by-key statement. insert, delete and
 * deleteByTaskKey each run one of these inside their own transaction. getAll reads every row back
 * into CacheDlSpan objects. Each public method first asserts that it is not called inside a
 * suspending transaction, because every one of them blocks.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheSpanDaoImpl implements CacheSpanDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CacheDlSpan> __insertionAdapterOfCacheDlSpan;

  public final EntityDeletionOrUpdateAdapter<CacheDlSpan> __deletionAdapterOfCacheDlSpan;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public CacheSpanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that clashes with an existing one on a unique constraint
    // replaces it instead of failing, so inserting the same span again overwrites the stored row.
    this.__insertionAdapterOfCacheDlSpan = new EntityInsertionAdapter<CacheDlSpan>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbCacheDlSpan` (`task_key`,`file_path`,`pos_in_file`,`pos_in_task`,`span_length`,`time`) VALUES (?,?,?,?,?,?)";
      }

      // Null strings bind SQL NULL; the four long fields are bound as they are, at positions 3 to
      // 6, matching the column order of the query.
      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDlSpan value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        stmt.bindLong(3, value.getPositionInFile());
        stmt.bindLong(4, value.getPositionInTask());
        stmt.bindLong(5, value.getSpanLength());
        stmt.bindLong(6, value.getTime());
      }
    };
    // Rows are matched on task_key, file_path and pos_in_file only, so a span whose length or time
    // differs from the stored row still removes it.
    this.__deletionAdapterOfCacheDlSpan = new EntityDeletionOrUpdateAdapter<CacheDlSpan>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbCacheDlSpan` WHERE `task_key` = ? AND `file_path` = ? AND `pos_in_file` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDlSpan value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        stmt.bindLong(3, value.getPositionInFile());
      }
    };
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbCacheDlSpan WHERE task_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CacheDlSpan... spans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All spans of one varargs call go in one transaction: if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back every one; an empty
      // array inserts nothing.
      __insertionAdapterOfCacheDlSpan.insert(spans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CacheDlSpan span) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the span's three key columns and runs the DELETE; a span with no matching row
      // deletes nothing and raises no error.
      __deletionAdapterOfCacheDlSpan.handle(span);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CacheDlSpan> getAll() {
    final String _sql = "SELECT * FROM DbCacheDlSpan";
    // The query has no bind arguments; the pooled query object is released in finally, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPositionInFile = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_in_file");
      final int _cursorIndexOfPositionInTask = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_in_task");
      final int _cursorIndexOfSpanLength = CursorUtil.getColumnIndexOrThrow(_cursor, "span_length");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<CacheDlSpan> _result = new ArrayList<CacheDlSpan>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheDlSpan _item;
        final String _tmpTaskKey;
        // The nullable text columns are checked with isNull, so SQL NULL becomes Java null instead
        // of being read as a string.
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final long _tmpPositionInFile;
        _tmpPositionInFile = _cursor.getLong(_cursorIndexOfPositionInFile);
        final long _tmpPositionInTask;
        _tmpPositionInTask = _cursor.getLong(_cursorIndexOfPositionInTask);
        final long _tmpSpanLength;
        _tmpSpanLength = _cursor.getLong(_cursorIndexOfSpanLength);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new CacheDlSpan(_tmpTaskKey,_tmpFilePath,_tmpPositionInFile,_tmpPositionInTask,_tmpSpanLength,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByTaskKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    int _argIndex = 1;
    // A null key binds NULL, which task_key = ? never matches, so the call then deletes nothing.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // The statement is bound first, then run in a transaction; the finally block ends the
    // transaction and returns the statement to the shared pool even when the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  // Returns an empty list because no type converters are used by this DAO's queries.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
