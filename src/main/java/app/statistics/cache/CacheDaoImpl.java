/*
 * Room-backed implementation of CacheDao over the LocalCache table, whose columns are time_index
 * and data_json. Every write runs in its own transaction, and the transaction is marked successful
 * only after the statement finishes. A statement that throws is therefore rolled back by
 * endTransaction in the finally block. Rows are identified by time_index alone.
 */
package app.statistics.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({ "unchecked", "deprecation" })
public final class CacheDaoImpl implements CacheDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CacheRecord> __insertionAdapterOfCacheRecord;

  public final EntityDeletionOrUpdateAdapter<CacheRecord> __deletionAdapterOfCacheRecord;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public CacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a duplicate time_index overwrites the stored data_json instead of
    // failing.
    this.__insertionAdapterOfCacheRecord = new EntityInsertionAdapter<CacheRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocalCache` (`time_index`,`data_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheRecord value) {
        stmt.bindLong(1, value.getTimeIndex());
        // A null dataJson is stored as SQL NULL.
        if (value.getDataJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataJson());
        }
      }
    };
    // Deletes match only on time_index; the dataJson of the passed record plays no part.
    this.__deletionAdapterOfCacheRecord = new EntityDeletionOrUpdateAdapter<CacheRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalCache` WHERE `time_index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheRecord value) {
        stmt.bindLong(1, value.getTimeIndex());
      }
    };
    // The statement is held and reused between calls, so deleteBefore must release it after each
    // use for the next acquire to get it back.
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound is inclusive: deleteBefore(1000) removes the row with time_index 1000 as well
        // as every smaller one.
        final String _query = "DELETE FROM LocalCache WHERE time_index <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CacheRecord recordItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheRecord.insert(recordItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBefore(long timeIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeIndex);
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 when none match.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public void delete(CacheRecord recordItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCacheRecord.handle(recordItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CacheRecord getFirst() {
    // Returns the row with the smallest time_index, or null when the table is empty.
    final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        return __entityCursorConverter_appStatisticsCacheCacheRecord(_cursor);
      } else {
        return null;
      }
    } finally {
      // The cursor and the pooled query are freed even when conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  public final CacheRecord __entityCursorConverter_appStatisticsCacheCacheRecord(Cursor cursor) {
    final int _cursorIndexOfTimeIndex = cursor.getColumnIndex("time_index");
    final int _cursorIndexOfDataJson = cursor.getColumnIndex("data_json");
    final CacheRecord _entity = new CacheRecord();
    // A column missing from the cursor leaves its field at the default: 0 for the time index and
    // null for the data.
    if (_cursorIndexOfTimeIndex != -1) {
      final long _tmpTimeIndex;
      _tmpTimeIndex = cursor.getLong(_cursorIndexOfTimeIndex);
      _entity.setTimeIndex(_tmpTimeIndex);
    }
    if (_cursorIndexOfDataJson != -1) {
      final String _tmpDataJson;
      _tmpDataJson = cursor.getString(_cursorIndexOfDataJson);
      _entity.setDataJson(_tmpDataJson);
    }
    return _entity;
  }
}
