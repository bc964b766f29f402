package com.dorvirio.file_download.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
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

/**
 * Room DAO over the newDownloadTask table (schema of TaskEntityDatabase_Impl).
 */
public final class TaskEntityDao_Impl implements TaskEntityDao {
  private static final String COLUMNS = "`id`,`taskIndex`,`url`,`filePath`,`tempPath`,`downloadedSize`,`totalSize`,`speed`,`speedStr`,`taskState`,`lastUpdateProcessTime`,`lastUpdateSize`,`retriedTimes`,`isOverRetry`,`type`,`groupId`,`payload`,`name`";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TaskEntity> __insertionAdapterOfTaskEntity;

  public TaskEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `newDownloadTask` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
        bindText(stmt, 1, value.getId());
        bindLong(stmt, 2, value.getTaskIndex() == null ? null : (long) value.getTaskIndex());
        bindText(stmt, 3, value.getUrl());
        bindText(stmt, 4, value.getFilePath());
        bindText(stmt, 5, value.getTempPath());
        bindLong(stmt, 6, value.getDownloadedSize());
        bindLong(stmt, 7, value.getTotalSize());
        bindLong(stmt, 8, value.getSpeed());
        bindText(stmt, 9, value.getSpeedStr());
        bindLong(stmt, 10, value.getTaskState() == null ? null : (long) value.getTaskState());
        bindLong(stmt, 11, value.getLastUpdateProcessTime());
        bindLong(stmt, 12, value.getLastUpdateSize());
        bindLong(stmt, 13, value.getRetriedTimes() == null ? null : (long) value.getRetriedTimes());
        bindLong(stmt, 14, value.isOverRetry() == null ? null : (value.isOverRetry() ? 1L : 0L));
        bindText(stmt, 15, value.getType());
        bindText(stmt, 16, value.getGroupId());
        bindText(stmt, 17, value.getPayload());
        bindText(stmt, 18, value.getName());
      }
    };
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) stmt.bindNull(index); else stmt.bindString(index, value);
  }

  private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
    if (value == null) stmt.bindNull(index); else stmt.bindLong(index, value);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final TaskEntity taskEntity, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskEntity.insert(taskEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertList(final List<TaskEntity> taskList, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskEntity.insert(taskList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadListGroupId(String groupId, Continuation<? super List<TaskEntity>> $completion) {
    return query("SELECT * FROM newDownloadTask WHERE groupId == ?", Collections.singletonList(groupId), $completion);
  }

  @Override
  public Object queryByGroupIdList(List<String> groupIds, Continuation<? super List<TaskEntity>> $completion) {
    return query(in("SELECT * FROM newDownloadTask WHERE groupId IN (", groupIds.size()), groupIds, $completion);
  }

  @Override
  public Object queryByIdList(List<String> ids, Continuation<? super List<TaskEntity>> $completion) {
    return query(in("SELECT * FROM newDownloadTask WHERE id IN (", ids.size()), ids, $completion);
  }

  @Override
  public Object queryByType(String type, Continuation<? super List<TaskEntity>> $completion) {
    return query("SELECT * FROM newDownloadTask WHERE type == ?", Collections.singletonList(type), $completion);
  }

  @Override
  public Object updateStateByType(String type, int state, Continuation<? super Integer> $completion) {
    List<Object> args = new ArrayList<>();
    args.add((long) state);
    args.add(type);
    return update("UPDATE newDownloadTask SET taskState = ? WHERE type == ?", args, $completion);
  }

  @Override
  public Object deleteIdList(List<String> ids, Continuation<? super Integer> $completion) {
    return update(in("DELETE FROM newDownloadTask WHERE id IN (", ids.size()), new ArrayList<Object>(ids), $completion);
  }

  @Override
  public Object deleteGroupId(String groupId, Continuation<? super Integer> $completion) {
    return update("DELETE FROM newDownloadTask WHERE groupId == ?", Collections.<Object>singletonList(groupId), $completion);
  }

  @Override
  public Object deleteGroupIdList(List<String> groupIds, Continuation<? super Integer> $completion) {
    return update(in("DELETE FROM newDownloadTask WHERE groupId IN (", groupIds.size()), new ArrayList<Object>(groupIds), $completion);
  }

  private static String in(String head, int count) {
    StringBuilder sb = StringUtil.newStringBuilder();
    sb.append(head);
    StringUtil.appendPlaceholders(sb, count);
    sb.append(")");
    return sb.toString();
  }

  private Object update(final String sql, final List<Object> args, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        SupportSQLiteStatement stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
          Object a = args.get(i);
          if (a == null) stmt.bindNull(i + 1);
          else if (a instanceof Long) stmt.bindLong(i + 1, (Long) a);
          else stmt.bindString(i + 1, a.toString());
        }
        __db.beginTransaction();
        try {
          int n = stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return n;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private Object query(String sql, List<String> args, Continuation<? super List<TaskEntity>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.size());
    for (int i = 0; i < args.size(); i++) {
      if (args.get(i) == null) _statement.bindNull(i + 1); else _statement.bindString(i + 1, args.get(i));
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaskEntity>>() {
      @Override
      public List<TaskEntity> call() {
        final Cursor c = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TaskEntity> result = new ArrayList<>(c.getCount());
          while (c.moveToNext()) {
            TaskEntity e = new TaskEntity();
            e.setId(c.getString(CursorUtil.getColumnIndexOrThrow(c, "id")));
            e.setTaskIndex(intOrNull(c, "taskIndex"));
            e.setUrl(textOrNull(c, "url"));
            e.setFilePath(textOrNull(c, "filePath"));
            e.setTempPath(textOrNull(c, "tempPath"));
            e.setDownloadedSize(longOrNull(c, "downloadedSize"));
            e.setTotalSize(longOrNull(c, "totalSize"));
            e.setSpeed(longOrNull(c, "speed"));
            e.setSpeedStr(textOrNull(c, "speedStr"));
            e.setTaskState(intOrNull(c, "taskState"));
            e.setLastUpdateProcessTime(longOrNull(c, "lastUpdateProcessTime"));
            e.setLastUpdateSize(longOrNull(c, "lastUpdateSize"));
            e.setRetriedTimes(intOrNull(c, "retriedTimes"));
            Integer over = intOrNull(c, "isOverRetry");
            e.setOverRetry(over == null ? null : over != 0);
            e.setType(textOrNull(c, "type"));
            e.setGroupId(textOrNull(c, "groupId"));
            e.setPayload(textOrNull(c, "payload"));
            e.setName(textOrNull(c, "name"));
            result.add(e);
          }
          return result;
        } finally {
          c.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private static String textOrNull(Cursor c, String column) {
    int i = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(i) ? null : c.getString(i);
  }

  private static Long longOrNull(Cursor c, String column) {
    int i = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(i) ? null : c.getLong(i);
  }

  private static Integer intOrNull(Cursor c, String column) {
    int i = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(i) ? null : c.getInt(i);
  }
}
