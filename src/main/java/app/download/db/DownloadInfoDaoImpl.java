package app.download.db;

import android.database.Cursor;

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
 * Room-style DAO for DbDownloadInfo; the DownloadUrl column holds the JSON of DownloadUrlConverter.
 */
public final class DownloadInfoDaoImpl implements DownloadInfoDao {
    static final String COLUMNS = "`task_key`,`download_url`,`file_dir`,`file_name`,`thread_count`,`part_support`,`state`,"
            + "`content_length`,`content_type`,`error_code`,`error_reason`,`create_time`,`update_time`,`retry_count`,"
            + "`download_duration`,`request_range_align`,`request_range_length`,`ext_info`,`download_source`,`referrer`,`limit_bytes_per_sec`";
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DownloadInfo> __insertionAdapter;
    private final SharedSQLiteStatement __deleteByTaskKey;
    private final DownloadUrlConverter urlConverter = new DownloadUrlConverter();

    public DownloadInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DbDownloadInfo` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo v) {
                bindText(stmt, 1, v.taskKey);
                bindText(stmt, 2, v.downloadUrl == null ? null : urlConverter.toJson2(v.downloadUrl));
                bindText(stmt, 3, v.fileDir);
                bindText(stmt, 4, v.fileName);
                stmt.bindLong(5, v.threadCount);
                stmt.bindLong(6, v.partSupport ? 1 : 0);
                bindText(stmt, 7, v.state);
                stmt.bindLong(8, v.contentLength);
                bindText(stmt, 9, v.contentType);
                stmt.bindLong(10, v.errorCode);
                bindText(stmt, 11, v.errorReason);
                stmt.bindLong(12, v.createTime);
                stmt.bindLong(13, v.updateTime);
                stmt.bindLong(14, v.retryCount);
                stmt.bindLong(15, v.downloadDuration);
                stmt.bindLong(16, v.requestRangeAlign ? 1 : 0);
                stmt.bindLong(17, v.requestRangeLength);
                bindText(stmt, 18, v.extInfoData);
                bindText(stmt, 19, v.source);
                bindText(stmt, 20, v.referrer);
                if (v.limitBytesPerSec == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, v.limitBytesPerSec);
                }
            }
        };
        this.__deleteByTaskKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DbDownloadInfo WHERE task_key = ?";
            }
        };
    }

    static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(DownloadInfo downloadInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(downloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** Rows are keyed by task_key, so an update replaces the stored row. */
    @Override
    public void update(DownloadInfo downloadInfo) {
        insert(downloadInfo);
    }

    @Override
    public void deleteByTaskKey(String key) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __deleteByTaskKey.acquire();
        bindText(stmt, 1, key);
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByTaskKey.release(stmt);
        }
    }

    @Override
    public DownloadInfo getByTaskKey(String key) {
        List<DownloadInfo> rows = query("SELECT * FROM DbDownloadInfo WHERE task_key = ?", key);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<DownloadInfo> getAll() {
        return query("SELECT * FROM DbDownloadInfo ORDER BY create_time");
    }

    @Override
    public List<DownloadInfo> getByTaskKeys(String... keys) {
        return query("SELECT * FROM DbDownloadInfo WHERE task_key IN (" + placeholders(keys.length) + ") ORDER BY create_time", keys);
    }

    @Override
    public List<DownloadInfo> findByStates(String... states) {
        return query("SELECT * FROM DbDownloadInfo WHERE state IN (" + placeholders(states.length) + ") ORDER BY create_time", states);
    }

    @Override
    public List<DownloadInfo> findCompleted() {
        return query("SELECT * FROM DbDownloadInfo WHERE state = ? ORDER BY update_time DESC", "SUCCESS");
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private List<DownloadInfo> query(String sql, String... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
        __db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(__db, statement, false, null);
        try {
            List<DownloadInfo> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                result.add(read(c));
            }
            return result;
        } finally {
            c.close();
            statement.release();
        }
    }

    private DownloadInfo read(Cursor c) {
        String url = text(c, "download_url");
        int limit = CursorUtil.getColumnIndexOrThrow(c, "limit_bytes_per_sec");
        return new DownloadInfo(text(c, "task_key"), url == null ? null : urlConverter.fromJson(url),
                text(c, "file_dir"), text(c, "file_name"), (int) num(c, "thread_count"), num(c, "part_support") != 0,
                text(c, "state"), num(c, "content_length"), text(c, "content_type"), (int) num(c, "error_code"),
                text(c, "error_reason"), num(c, "create_time"), num(c, "update_time"), (int) num(c, "retry_count"),
                num(c, "download_duration"), num(c, "request_range_align") != 0, num(c, "request_range_length"),
                text(c, "ext_info"), text(c, "download_source"), text(c, "referrer"),
                c.isNull(limit) ? null : c.getLong(limit));
    }

    private static String text(Cursor c, String column) {
        int i = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static long num(Cursor c, String column) {
        return c.getLong(CursorUtil.getColumnIndexOrThrow(c, column));
    }
}
