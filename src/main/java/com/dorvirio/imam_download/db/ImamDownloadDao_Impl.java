/*
 * Implements the download-record DAO on a Room database, mapping ImamDownloadEntity objects to
 * rows of the imam_download_list table and back. Each method wraps its work in
 * CoroutinesRoom.execute, so the caller suspends until the statement finishes and gets the result
 * through the Continuation. The delete, insert and state-update methods run inside an explicit
 * transaction. Where the SQL never changes, they reuse statements prepared once in the
 * constructor. Reads bind their argument first, then open a cursor inside the callable and copy
 * every column into a new entity. A nullable column is carried as null in both directions, never
 * turned into zero or an empty string.
 */
package com.dorvirio.imam_download.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ImamDownloadDao_Impl implements ImamDownloadDao {
  /**
   * Database that every statement here is compiled against and whose transactions wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes an entity with INSERT OR REPLACE, so inserting an id that already exists replaces that
   * row instead of failing.
   */
  private final EntityInsertionAdapter<ImamDownloadEntity> __insertionAdapterOfImamDownloadEntity;

  /**
   * Shared statement reused across calls; each use must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteId;

  /**
   * Shared statement for the bulk state update, used the same way as the delete statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateByType;

  public ImamDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImamDownloadEntity = new EntityInsertionAdapter<ImamDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 10 in bind() below, so a new column must
        // be added at the same position in both places.
        return "INSERT OR REPLACE INTO `imam_download_list` (`id`,`totalSize`,`finishSize`,`downloadSize`,`sourceDir`,`progress`,`speedStr`,`startDownloadTime`,`downloadState`,`imamName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImamDownloadEntity value) {
        // Each getter is checked for null first because bindLong takes a primitive long, and
        // unboxing a null Long would throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTotalSize() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTotalSize());
        }
        if (value.getFinishSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFinishSize());
        }
        if (value.getDownloadSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDownloadSize());
        }
        if (value.getSourceDir() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceDir());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getProgress());
        }
        if (value.getSpeedStr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSpeedStr());
        }
        if (value.getStartDownloadTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStartDownloadTime());
        }
        if (value.getDownloadState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadState());
        }
        if (value.getImamName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImamName());
        }
      }
    };
    this.__preparedStmtOfDeleteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite, == is the same equality test as =; binding a null id makes the comparison
        // NULL, so nothing is deleted.
        final String _query = "DELETE FROM imam_download_list WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStateByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the new state is a parameter. Rows already 'downloaded' are skipped, and so are
        // rows whose downloadState is NULL, because NULL != 'downloaded' evaluates to NULL, not
        // true.
        final String _query = "UPDATE imam_download_list SET downloadState = ? WHERE downloadState != 'downloaded'";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list: no type converters are needed, since every entity field is stored as a
   * plain String or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteId(final String id, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The release in the finally block hands the statement back for the next call even if the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteId.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        // setTransactionSuccessful is reached only if executeUpdateDelete returns normally; on an
        // exception, endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteIdList(final List<String> idList,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The SQL is built on each call because the number of placeholders depends on the list
        // size, e.g. three ids give "IN (?,?,?)" bound at indices 1 to 3. A null list throws
        // NullPointerException at size().
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM imam_download_list WHERE id IN (");
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh instead of using a shared statement because its text changes with the
        // list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : idList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          // The index advances once per element, so a repeated id gets its own placeholder. The
          // returned count still counts each deleted row only once.
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final ImamDownloadEntity taskEntity,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfImamDownloadEntity.insert(taskEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertList(final List<ImamDownloadEntity> taskList,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so if any element fails, the rows
          // inserted before it in this call are rolled back too.
          __insertionAdapterOfImamDownloadEntity.insert(taskList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object load(final String id, Continuation<? super ImamDownloadEntity> $completion) {
    final String _sql = "SELECT * FROM imam_download_list WHERE id == ?";
    // The pooled query is bound here, outside the callable, and released in the finally block only
    // after its cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Lets cancelling the coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ImamDownloadEntity>() {
      @Override
      public ImamDownloadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before reading rows. getColumnIndexOrThrow
          // throws if the table lacks any of the ten columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfFinishSize = CursorUtil.getColumnIndexOrThrow(_cursor, "finishSize");
          final int _cursorIndexOfDownloadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadSize");
          final int _cursorIndexOfSourceDir = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDir");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfStartDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDownloadTime");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfImamName = CursorUtil.getColumnIndexOrThrow(_cursor, "imamName");
          final ImamDownloadEntity _result;
          // Only the first row is read; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new ImamDownloadEntity();
            final String _tmpId;
            // isNull is tested before each getter so a NULL column stays null instead of being
            // read as a default number or string.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpTotalSize;
            if (_cursor.isNull(_cursorIndexOfTotalSize)) {
              _tmpTotalSize = null;
            } else {
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
            }
            _result.setTotalSize(_tmpTotalSize);
            final Long _tmpFinishSize;
            if (_cursor.isNull(_cursorIndexOfFinishSize)) {
              _tmpFinishSize = null;
            } else {
              _tmpFinishSize = _cursor.getLong(_cursorIndexOfFinishSize);
            }
            _result.setFinishSize(_tmpFinishSize);
            final Long _tmpDownloadSize;
            if (_cursor.isNull(_cursorIndexOfDownloadSize)) {
              _tmpDownloadSize = null;
            } else {
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
            }
            _result.setDownloadSize(_tmpDownloadSize);
            final String _tmpSourceDir;
            if (_cursor.isNull(_cursorIndexOfSourceDir)) {
              _tmpSourceDir = null;
            } else {
              _tmpSourceDir = _cursor.getString(_cursorIndexOfSourceDir);
            }
            _result.setSourceDir(_tmpSourceDir);
            final Long _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            }
            _result.setProgress(_tmpProgress);
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _result.setSpeedStr(_tmpSpeedStr);
            final Long _tmpStartDownloadTime;
            if (_cursor.isNull(_cursorIndexOfStartDownloadTime)) {
              _tmpStartDownloadTime = null;
            } else {
              _tmpStartDownloadTime = _cursor.getLong(_cursorIndexOfStartDownloadTime);
            }
            _result.setStartDownloadTime(_tmpStartDownloadTime);
            final String _tmpDownloadState;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmpDownloadState = null;
            } else {
              _tmpDownloadState = _cursor.getString(_cursorIndexOfDownloadState);
            }
            _result.setDownloadState(_tmpDownloadState);
            final String _tmpImamName;
            if (_cursor.isNull(_cursorIndexOfImamName)) {
              _tmpImamName = null;
            } else {
              _tmpImamName = _cursor.getString(_cursorIndexOfImamName);
            }
            _result.setImamName(_tmpImamName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs on success and on exception, closing the cursor first and then returning the
          // query to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadList(Continuation<? super List<ImamDownloadEntity>> $completion) {
    final String _sql = "SELECT * FROM imam_download_list";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ImamDownloadEntity>>() {
      @Override
      public List<ImamDownloadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfFinishSize = CursorUtil.getColumnIndexOrThrow(_cursor, "finishSize");
          final int _cursorIndexOfDownloadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadSize");
          final int _cursorIndexOfSourceDir = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDir");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfStartDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDownloadTime");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfImamName = CursorUtil.getColumnIndexOrThrow(_cursor, "imamName");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<ImamDownloadEntity> _result = new ArrayList<ImamDownloadEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row 0, and
          // the loop ends when no row is left.
          while(_cursor.moveToNext()) {
            final ImamDownloadEntity _item;
            _item = new ImamDownloadEntity();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpTotalSize;
            if (_cursor.isNull(_cursorIndexOfTotalSize)) {
              _tmpTotalSize = null;
            } else {
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
            }
            _item.setTotalSize(_tmpTotalSize);
            final Long _tmpFinishSize;
            if (_cursor.isNull(_cursorIndexOfFinishSize)) {
              _tmpFinishSize = null;
            } else {
              _tmpFinishSize = _cursor.getLong(_cursorIndexOfFinishSize);
            }
            _item.setFinishSize(_tmpFinishSize);
            final Long _tmpDownloadSize;
            if (_cursor.isNull(_cursorIndexOfDownloadSize)) {
              _tmpDownloadSize = null;
            } else {
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
            }
            _item.setDownloadSize(_tmpDownloadSize);
            final String _tmpSourceDir;
            if (_cursor.isNull(_cursorIndexOfSourceDir)) {
              _tmpSourceDir = null;
            } else {
              _tmpSourceDir = _cursor.getString(_cursorIndexOfSourceDir);
            }
            _item.setSourceDir(_tmpSourceDir);
            final Long _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            }
            _item.setProgress(_tmpProgress);
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _item.setSpeedStr(_tmpSpeedStr);
            final Long _tmpStartDownloadTime;
            if (_cursor.isNull(_cursorIndexOfStartDownloadTime)) {
              _tmpStartDownloadTime = null;
            } else {
              _tmpStartDownloadTime = _cursor.getLong(_cursorIndexOfStartDownloadTime);
            }
            _item.setStartDownloadTime(_tmpStartDownloadTime);
            final String _tmpDownloadState;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmpDownloadState = null;
            } else {
              _tmpDownloadState = _cursor.getString(_cursorIndexOfDownloadState);
            }
            _item.setDownloadState(_tmpDownloadState);
            final String _tmpImamName;
            if (_cursor.isNull(_cursorIndexOfImamName)) {
              _tmpImamName = null;
            } else {
              _tmpImamName = _cursor.getString(_cursorIndexOfImamName);
            }
            _item.setImamName(_tmpImamName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStateByType(final String downloadState,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStateByType.acquire();
        int _argIndex = 1;
        if (downloadState == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, downloadState);
        }
        __db.beginTransaction();
        try {
          // A null downloadState writes NULL into every matched row; after that, those rows no
          // longer match later calls, because of the NULL rule above.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStateByType.release(_stmt);
        }
      }
    }, $completion);
  }
}
