/*
 * Stores AdDataModelItem rows in the ad_data_model table and reads them back through Room. The
 * constructor builds an insert adapter, a delete adapter and an update adapter once. Each adapter
 * pairs an SQL string with a bind step that maps item getters to numbered parameters. The write
 * methods run one adapter over all the given items inside a single transaction. The two query
 * methods bind one argument, walk the cursor, rebuild an item from each row by column name, and
 * then close the cursor and release the statement.
 */
package ad.cache.db.dao;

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

/**
 * The adapters are final and built against the same database as __db, so inserts, deletes and
 * updates share the transactions that the write methods open on it.
 */
public final class AdDataModelDaoImpl implements CacheDao {
  public final RoomDatabase __db;
  public final EntityInsertionAdapter<AdDataModelItem> __insertionAdapterOfAdDataModelItem;
  public final EntityDeletionOrUpdateAdapter<AdDataModelItem> __deletionAdapterOfAdDataModelItem;
  public final EntityDeletionOrUpdateAdapter<AdDataModelItem> __updateAdapterOfAdDataModelItem;

  public AdDataModelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the 14 columns in the order of the column list in the SQL, so a new column needs
    // matching changes to the SQL, to every bind index after it, and to both query mappings.
    this.__insertionAdapterOfAdDataModelItem = new EntityInsertionAdapter<AdDataModelItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a row number of 0, which is what the no-arg item
        // carries, so the database chooses `no` for new items; a nonzero row number is written as
        // given. INSERT OR ABORT makes a constraint conflict throw rather than skip the row or
        // replace it.
        return "INSERT OR ABORT INTO `ad_data_model` (`no`,`key`,`cacheType`,`unitId`,`creativeId`,`impId`,`saveDataTime`,`saveDataTimeMilli`,`expirationDataTime`,`iconUri`,`imageUri`,`videoUri`,`htmlUri`,`json`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdDataModelItem entity) {
        // Index 1 is `no`, and indexes 2 to 14 follow the column list; a null string field is
        // bound as SQL NULL rather than failing.
        statement.bindLong(1, entity.getRowNo());
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        statement.bindLong(3, entity.getCacheType());
        if (entity.getUnitId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnitId());
        }
        if (entity.getCreativeId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreativeId());
        }
        if (entity.getImpId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImpId());
        }
        if (entity.getSaveDataTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSaveDataTime());
        }
        // saveDataTimeMilli is a primitive long, so it never takes the null branch and defaults to
        // 0.
        statement.bindLong(8, entity.getSaveDataTimeMilli());
        if (entity.getExpirationDataTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getExpirationDataTime());
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIconUri());
        }
        if (entity.getImageUri() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getImageUri());
        }
        if (entity.getVideoUri() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getVideoUri());
        }
        if (entity.getHtmlUri() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getHtmlUri());
        }
        if (entity.getJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getJson());
        }
      }
    };
    // Deletes match on `no` alone, so an item whose other fields differ from the stored row still
    // removes that row, and an item whose row number is not in the table removes nothing.
    this.__deletionAdapterOfAdDataModelItem = new EntityDeletionOrUpdateAdapter<AdDataModelItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ad_data_model` WHERE `no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdDataModelItem entity) {
        statement.bindLong(1, entity.getRowNo());
      }
    };
    this.__updateAdapterOfAdDataModelItem = new EntityDeletionOrUpdateAdapter<AdDataModelItem>(__db) {
      @Override
      public String createQuery() {
        // `no` appears both in SET and in WHERE, and both are bound from the same getRowNo, so an
        // update rewrites the other columns of the matched row and never moves it to another key.
        return "UPDATE OR ABORT `ad_data_model` SET `no` = ?,`key` = ?,`cacheType` = ?,`unitId` = ?,`creativeId` = ?,`impId` = ?,`saveDataTime` = ?,`saveDataTimeMilli` = ?,`expirationDataTime` = ?,`iconUri` = ?,`imageUri` = ?,`videoUri` = ?,`htmlUri` = ?,`json` = ? WHERE `no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdDataModelItem entity) {
        statement.bindLong(1, entity.getRowNo());
        if (entity.getKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKey());
        }
        statement.bindLong(3, entity.getCacheType());
        if (entity.getUnitId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnitId());
        }
        if (entity.getCreativeId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreativeId());
        }
        if (entity.getImpId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImpId());
        }
        if (entity.getSaveDataTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSaveDataTime());
        }
        statement.bindLong(8, entity.getSaveDataTimeMilli());
        if (entity.getExpirationDataTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getExpirationDataTime());
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIconUri());
        }
        if (entity.getImageUri() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getImageUri());
        }
        if (entity.getVideoUri() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getVideoUri());
        }
        if (entity.getHtmlUri() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getHtmlUri());
        }
        if (entity.getJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getJson());
        }
        // Parameter 15 fills the WHERE clause; with rowNo 7 the statement sets no = 7 where no =
        // 7.
        statement.bindLong(15, entity.getRowNo());
      }
    };
    // The delete-all statement is created but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ad_data_model";
        return _query;
      }
    };
  }

  @Override
  public void insertEntries(AdDataModelItem... entries) {
    // Room throws here if a suspending transaction is active on this thread, which keeps this
    // blocking call out of it.
    __db.assertNotSuspendingTransaction();
    // If insert throws, for example on an aborted conflict, setTransactionSuccessful is skipped
    // and endTransaction rolls the batch back, so either every entry is stored or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdDataModelItem.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEntries(AdDataModelItem... action) {
    __db.assertNotSuspendingTransaction();
    // _total counts rows actually deleted: passing three items of which two exist in the table
    // returns 2, and an empty array returns 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfAdDataModelItem.handleMultiple(action);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEntries(AdDataModelItem... action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reports how many rows changed, but that count is dropped here, so callers
      // cannot tell whether any row matched.
      __updateAdapterOfAdDataModelItem.handleMultiple(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AdDataModelItem> queryByType(int type) {
    // Returns at most 500 rows, and with no ORDER BY it does not pick which 500 or in what order.
    final String _sql = "SELECT * FROM ad_data_model WHERE cacheType = ? LIMIT 500";
    // The query object comes from Room's shared pool sized for one argument and must be released
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal, so the cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfRowNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfCacheType = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheType");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfCreativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "creativeId");
      final int _cursorIndexOfImpId = CursorUtil.getColumnIndexOrThrow(_cursor, "impId");
      final int _cursorIndexOfSaveDataTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDataTime");
      final int _cursorIndexOfSaveDataTimeMilli = CursorUtil.getColumnIndexOrThrow(_cursor,
          "saveDataTimeMilli");
      final int _cursorIndexOfExpirationDataTime = CursorUtil.getColumnIndexOrThrow(_cursor,
          "expirationDataTime");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
      final int _cursorIndexOfHtmlUri = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlUri");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // getCount sizes the list to the exact row count, so adding items never grows it.
      final List<AdDataModelItem> _result = new ArrayList<AdDataModelItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AdDataModelItem _item;
        final int _tmpRowNo;
        // A NULL `no` would read as 0 here, because getInt on NULL returns 0.
        _tmpRowNo = _cursor.getInt(_cursorIndexOfRowNo);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final int _tmpCacheType;
        _tmpCacheType = _cursor.getInt(_cursorIndexOfCacheType);
        final String _tmpUnitId;
        _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
        final String _tmpCreativeId;
        _tmpCreativeId = _cursor.getString(_cursorIndexOfCreativeId);
        final String _tmpImpId;
        _tmpImpId = _cursor.getString(_cursorIndexOfImpId);
        final String _tmpSaveDataTime;
        _tmpSaveDataTime = _cursor.getString(_cursorIndexOfSaveDataTime);
        final long _tmpSaveDataTimeMilli;
        _tmpSaveDataTimeMilli = _cursor.getLong(_cursorIndexOfSaveDataTimeMilli);
        final String _tmpExpirationDataTime;
        _tmpExpirationDataTime = _cursor.getString(_cursorIndexOfExpirationDataTime);
        final String _tmpIconUri;
        _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpImageUri;
        _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        final String _tmpVideoUri;
        _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
        final String _tmpHtmlUri;
        _tmpHtmlUri = _cursor.getString(_cursorIndexOfHtmlUri);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        // The constructor rejects null for every text field, so a row holding NULL in any text
        // column makes the whole query throw instead of yielding an item.
        _item =
            new AdDataModelItem(_tmpRowNo,_tmpKey,_tmpCacheType,_tmpUnitId,_tmpCreativeId,_tmpImpId,_tmpSaveDataTime,_tmpSaveDataTimeMilli,_tmpExpirationDataTime,_tmpIconUri,_tmpImageUri,_tmpVideoUri,_tmpHtmlUri,_tmpJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement in finally returns the pooled query
      // even when mapping throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdDataModelItem> queryByUnitId(String unitId) {
    // Unlike queryByType this query has no LIMIT, so every row for the unit is loaded into memory.
    final String _sql = "SELECT * FROM ad_data_model WHERE unitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null unitId binds NULL, and in SQL `unitId = NULL` is never true, so the result is then an
    // empty list rather than the rows whose unitId is NULL.
    if (unitId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unitId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfCacheType = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheType");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfCreativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "creativeId");
      final int _cursorIndexOfImpId = CursorUtil.getColumnIndexOrThrow(_cursor, "impId");
      final int _cursorIndexOfSaveDataTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDataTime");
      final int _cursorIndexOfSaveDataTimeMilli = CursorUtil.getColumnIndexOrThrow(_cursor,
          "saveDataTimeMilli");
      final int _cursorIndexOfExpirationDataTime = CursorUtil.getColumnIndexOrThrow(_cursor,
          "expirationDataTime");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
      final int _cursorIndexOfHtmlUri = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlUri");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<AdDataModelItem> _result = new ArrayList<AdDataModelItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AdDataModelItem _item;
        final int _tmpRowNo;
        _tmpRowNo = _cursor.getInt(_cursorIndexOfRowNo);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final int _tmpCacheType;
        _tmpCacheType = _cursor.getInt(_cursorIndexOfCacheType);
        final String _tmpUnitId;
        _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
        final String _tmpCreativeId;
        _tmpCreativeId = _cursor.getString(_cursorIndexOfCreativeId);
        final String _tmpImpId;
        _tmpImpId = _cursor.getString(_cursorIndexOfImpId);
        final String _tmpSaveDataTime;
        _tmpSaveDataTime = _cursor.getString(_cursorIndexOfSaveDataTime);
        final long _tmpSaveDataTimeMilli;
        _tmpSaveDataTimeMilli = _cursor.getLong(_cursorIndexOfSaveDataTimeMilli);
        final String _tmpExpirationDataTime;
        _tmpExpirationDataTime = _cursor.getString(_cursorIndexOfExpirationDataTime);
        final String _tmpIconUri;
        _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpImageUri;
        _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        final String _tmpVideoUri;
        _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
        final String _tmpHtmlUri;
        _tmpHtmlUri = _cursor.getString(_cursorIndexOfHtmlUri);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _item =
            new AdDataModelItem(_tmpRowNo,_tmpKey,_tmpCacheType,_tmpUnitId,_tmpCreativeId,_tmpImpId,_tmpSaveDataTime,_tmpSaveDataTimeMilli,_tmpExpirationDataTime,_tmpIconUri,_tmpImageUri,_tmpVideoUri,_tmpHtmlUri,_tmpJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
