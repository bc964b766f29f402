/*
 * Room database for download tasks, kept as one lazily built shared instance. get hands off to
 * Companion.get, which builds the database at most once under a lock and stores it in the volatile
 * INSTANCE field. Building places the file under the app's files directory and registers
 * MIGRATION_1_2. That migration moves rows from the old downloadTask table into newDownloadTask
 * before Room checks the schema.
 */
package com.dorvirio.file_download.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class TaskEntityDatabase extends RoomDatabase {
    private static final String TAG= "TaskEntityDatabase";
    private static final String DB_NAME= "offline_download.db";

    public abstract TaskEntityDao taskEntityDao();

    /**
     * 获得一个 Room 数据库
     */
    public static final TaskEntityDatabase get(Context context) {
        return companion.get(context);
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * 创建数据库
         */
        private TaskEntityDatabase buildRoomDatabase(Context context) {
            // The full path is passed to Room as the database name, so the file lands at <files
            // dir>/database/offline_download.db rather than in Room's default database directory.
            String path = context.getFilesDir().getPath() + "/database/" + DB_NAME;
            //判断数据库文件是否存在
            File dbFile = new File(path);
            // Logs whether the file exists and its size before Room opens it; a missing file
            // reports length 0.
            Log.d(TAG, "path:" + path + ", dbFile exists:" + dbFile.exists()
                    + ", name:"+ dbFile.getName() + ", length:" + dbFile.length());

            // The application context is handed to Room so the database does not keep the caller's
            // context.
            RoomDatabase.Builder<TaskEntityDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), TaskEntityDatabase.class, path);
            RoomDatabase build = databaseBuilder.addMigrations(MIGRATION_1_2).build();
            Intrinsics.checkNotNullExpressionValue(build,
                    "databaseBuilder(\n                context.applicationContext,\n                TaskEntityDatabase::class.java, path\n            ).addMigrations(MIGRATION_1_2).build()");
            return (TaskEntityDatabase) build;
        }

        private boolean isTableExists(SupportSQLiteDatabase db, String tableName) {
            boolean found = false;
            try {
                //查询记录数大于0,说明表存在
                Cursor cursor = db.query("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new Object[]{tableName});
                if (cursor != null && cursor.getCount() > 0) {
                    found = true;
                }
                cursor.close();
            } catch (Exception e) {
                Log.d(TAG, "isTableExists Exception called... " + "tableName:" + tableName + ", " + e);
            }
            return found;
        }

        private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase db) {
                Intrinsics.checkNotNullParameter(db, "database");
                try {
                    // Runs only when the version 1 table is there; otherwise nothing is created
                    // here and opening continues to Room's schema check.
                    if (companion.isTableExists(db, "downloadTask")) {
                        //重命名表 downloadTask 为 newDownloadTask
                        db.execSQL("CREATE TABLE IF NOT EXISTS newDownloadTask (id TEXT NOT NULL, taskIndex INTEGER, url TEXT, filePath TEXT, tempPath TEXT, downloadedSize INTEGER, totalSize INTEGER, speed INTEGER, speedStr TEXT, taskState INTEGER, lastUpdateProcessTime INTEGER, lastUpdateSize INTEGER, retriedTimes INTEGER, isOverRetry INTEGER, type TEXT, groupId TEXT, payload TEXT, name TEXT, PRIMARY KEY(id))");
                        // The copy lists every column except name, so migrated rows get NULL for
                        // the new name column. DROP runs last so the old rows survive until the
                        // copy is done.
                        db.execSQL("INSERT INTO newDownloadTask (id, taskIndex, url, filePath, tempPath, downloadedSize, totalSize, speed, speedStr, taskState, lastUpdateProcessTime, lastUpdateSize, retriedTimes, isOverRetry, type, groupId, payload) SELECT id, taskIndex, url, filePath, tempPath, downloadedSize, totalSize, speed, speedStr, taskState, lastUpdateProcessTime, lastUpdateSize, retriedTimes, isOverRetry, type, groupId, payload FROM downloadTask");
                        db.execSQL("DROP TABLE downloadTask");
                    }
                } catch (Exception e2) {
                    Log.d(TAG, "MIGRATION_1_2 Exception... " + e2);
                }
            }
        };

        public final TaskEntityDatabase get(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            TaskEntityDatabase taskEntityDatabase = TaskEntityDatabase.INSTANCE;
            if (taskEntityDatabase == null) {
                // Second check inside the lock keeps two threads that both saw null from each
                // building a database.
                synchronized (companion) {
                    taskEntityDatabase = TaskEntityDatabase.INSTANCE;
                    if (taskEntityDatabase == null) {
                        taskEntityDatabase = companion.buildRoomDatabase(context);
                        TaskEntityDatabase.INSTANCE = taskEntityDatabase;
                    }
                }
            }
            return taskEntityDatabase;
        }
    }
    private static volatile TaskEntityDatabase INSTANCE;
}
