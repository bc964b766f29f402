/*
 * Defines the Room database for download state and its schema migrations from version 1 to 5.
 * Callers get a database through getInstance, which keeps one instance per resolved file name in a
 * shared map under a class-wide lock, so repeated calls for the same directory return the same
 * object. When Room opens an older file it runs the four migrations in sequence. Three of them add
 * columns or recreate a table and only log their failures, while the 3-to-4 step rebuilds the task
 * thread table and carries its rows across, using a JSON backup file in the app's files directory
 * as an intermediate copy.
 */
package com.sylalor.download.db

import android.database.Cursor
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.common.AppContext
import app.offline.zip.JsonUtils
import app.storage.external.DocumentFileUtilsKt
import app.common.log.Logger
import app.download.db.BtResumeDataDao
import app.download.db.CacheSpanDao
import app.download.db.TaskThread as DbTaskThread
import app.download.db.DownloadInfoDao
import app.download.db.MetadataDao
import app.download.db.TaskThreadDao
import java.io.File
import java.util.HashMap

abstract class DownloadDatabase : RoomDatabase() {

    companion object {
        /**
         * Keyed by the database name built in getInstance; entries are never removed, so each name
         * keeps one instance for the life of the process.
         */
        private val databaseInstances = HashMap<String, DownloadDatabase>()

        private val migration1To2 = Migration1To2()
        private val migration2To3 = Migration2To3()
        private val migration3To4 = Migration3To4()
        private val migration4To5 = Migration4To5()

        /**
         * @param workDir directory that holds the database, or null for the default location
         */
        @Synchronized
        fun getInstance(workDir: File?): DownloadDatabase {
            val tempWorkDir = workDir
            val databaseName: String
            // A missing work directory is created first so Room can open a file inside it; for
            // example, workDir /data/app/work yields the name /data/app/work/download_database,
            // while null yields the bare name, which Room places in the app's default database
            // directory.
            if (tempWorkDir != null) {
                if (!tempWorkDir.exists()) {
                    DocumentFileUtilsKt.ensureDir(tempWorkDir, AppContext.getContext())
                }
                databaseName = File(tempWorkDir, "download_database").path ?: "download_database"
            } else {
                databaseName = "download_database"
            }
            // The lookup and the insertion both run under @Synchronized, so two threads asking for
            // the same name cannot build two instances.
            var dbInstance = databaseInstances[databaseName]
            if (dbInstance == null) {
                // Room runs each registered migration whose start version matches while upgrading
                // an older file to the current version.
                dbInstance = Room.databaseBuilder(
                    AppContext.getContext(),
                    DownloadDatabase::class.java, databaseName
                )
                    .addMigrations(migration1To2, migration2To3, migration3To4, migration4To5)
                    .build()
                databaseInstances[databaseName] = dbInstance
            }
            return dbInstance
        }
    }

    abstract val taskDao: MetadataDao

    abstract val cacheDlSpanDao: CacheSpanDao

    abstract val settingsDao: TaskThreadDao

    abstract val downloadInfoDao: BtResumeDataDao

    abstract val btResumeDataDao: DownloadInfoDao

    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Failures are logged and swallowed, so an ALTER on a table that already has the
            // column does not stop the upgrade.
            try {
                database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `download_source` TEXT")
            } catch (e: Exception) {
                Logger.error("DownloadDatabase", "migrate_1_2 error", e)
            }
        }
    }

    private class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            val requestPropertiesColumn = "referrer"
            // All three statements share one try block, so if adding the referrer column throws,
            // the resume data table is neither dropped nor recreated; when it succeeds, the drop
            // discards any existing resume rows.
            try {
                database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `$requestPropertiesColumn` TEXT")
                database.execSQL("DROP TABLE IF EXISTS DbBtResumeData")
                database.execSQL("CREATE TABLE IF NOT EXISTS DbBtResumeData (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))")
            } catch (e: Exception) {
                Logger.error("DownloadDatabase", "migrate_2_3 error", e)
            }
        }
    }

    private class Migration3To4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Collects the rows that survive the rebuild, taken either from the backup file or
            // from the old table.
            val tempTaskThreads: MutableList<DbTaskThread> = mutableListOf()
            val filesDir = AppContext.getContext().filesDir
            if (!filesDir.exists()) {
                filesDir.mkdirs()
            }
            val taskThreadsBackupFile = File(filesDir, "DbTaskThread.backup")
            // A backup left by an earlier run takes precedence over the table, because the file is
            // deleted only after the rows have been re-inserted.
            if (taskThreadsBackupFile.exists()) {
                tempTaskThreads.addAll(
                    JsonUtils.INSTANCE.parseJsonList(
                        taskThreadsBackupFile.readText(), DbTaskThread::class.java
                    )
                )
            } else {
                var cursor: Cursor? = null
                try {
                    cursor = database.query("SELECT * FROM DbTaskThread")
                    val columnTaskKeyId = cursor.getColumnIndexOrThrow("task_key")
                    val columnPositionId = cursor.getColumnIndexOrThrow("position")
                    val columnLengthId = cursor.getColumnIndexOrThrow("length")
                    val columnReadyLenId = cursor.getColumnIndexOrThrow("ready_len")
                    val columnTimeId = cursor.getColumnIndexOrThrow("time")
                    val columnRetryCountId = cursor.getColumnIndexOrThrow("retry_count")

                    while (cursor.moveToNext()) {
                        val taskKey = cursor.getString(columnTaskKeyId)
                        val position = cursor.getLong(columnPositionId)
                        val length = cursor.getLong(columnLengthId)
                        val readyLength = cursor.getLong(columnReadyLenId)
                        val time = cursor.getLong(columnTimeId)
                        val retryCount = cursor.getInt(columnRetryCountId)
                        // Old rows have no ext_url or ext_filename, so both get empty strings to
                        // satisfy the NOT NULL columns of the new table.
                        tempTaskThreads.add(
                            DbTaskThread(
                                taskKey, position, length, readyLength, time, retryCount, "", ""
                            )
                        )
                    }
                    cursor.close()
                } catch (e: Throwable) {
                    cursor?.close()
                    throw e
                }

                // Generate a backup of the task thread table
                if (tempTaskThreads.isNotEmpty()) {
                    taskThreadsBackupFile.writeText(JsonUtils.INSTANCE.toJson(tempTaskThreads))
                }
            }

            database.execSQL("DROP TABLE IF EXISTS DbTaskThread")

            // The new primary key adds ext_url, so one task position may hold several rows that
            // differ by URL.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))")

            // With INSERT OR REPLACE, rows sharing task_key, position and ext_url collapse into
            // one, and the later row replaces the earlier; migrated rows all have an empty
            // ext_url, so only task_key and position decide.
            if (tempTaskThreads.isNotEmpty()) {
                try {
                    // One transaction wraps all the inserts; endTransaction in finally rolls back
                    // unless setTransactionSuccessful was reached.
                    database.beginTransaction()
                    val statement = database.compileStatement("INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`, `ext_url`, `ext_filename`) VALUES (?,?,?,?,?,?,?,?)")
                    tempTaskThreads.forEach {
                        statement.bindString(1, it.taskKey)
                        statement.bindLong(2, it.position)
                        statement.bindLong(3, it.length)
                        statement.bindLong(4, it.readyLength)
                        statement.bindLong(5, it.time)
                        statement.bindLong(6, it.retryCount.toLong())
                        statement.bindString(7, it.extUrl)
                        statement.bindString(8, it.extFilename)
                        statement.executeInsert()
                    }
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }

            // The file is deleted only after the inserts finish, so an exception above leaves the
            // backup for the next attempt.
            if (taskThreadsBackupFile.exists()) {
                taskThreadsBackupFile.delete()
            }
        }
    }

    private class Migration4To5 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // As with the earlier column additions, an error is logged rather than rethrown.
            try {
                database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `limit_bytes_per_sec` INTEGER")
            } catch (e: Exception) {
                Logger.error("DownloadDatabase", "migrate_4_5 error", e)
            }
        }
    }

}
