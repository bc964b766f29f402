/*
 * Room implementation of TaskEntityDatabase for schema version 2, holding the single table
 * newDownloadTask. createOpenHelper gives Room a delegate that creates, drops and validates that
 * table and forwards lifecycle events to registered callbacks. When an older file is opened,
 * migrations run before onValidateSchema compares the file against the expected columns. The
 * invalidation tracker watches the same table, clearAllTables empties it, and taskEntityDao builds
 * one TaskEntityDao_Impl per database instance on first use.
 */
package com.dorvirio.file_download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskEntityDatabase_Impl extends TaskEntityDatabase {
    /**
     * Cached DAO; volatile so the unlocked read in taskEntityDao sees a fully published instance.
     */
    private volatile TaskEntityDao _taskEntityDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The open helper comes from the factory set on the builder. It is named with the
        // configured name, which here is the full file path chosen in TaskEntityDatabase.
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration,
                        new RoomOpenHelper.Delegate(2) {
                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // This definition must match the columns in onValidateSchema and the table
                        // created in MIGRATION_1_2, or opening fails validation.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `newDownloadTask` (`id` TEXT NOT NULL, `taskIndex` INTEGER, `url` TEXT, `filePath` TEXT, `tempPath` TEXT, `downloadedSize` INTEGER, `totalSize` INTEGER, `speed` INTEGER, `speedStr` TEXT, `taskState` INTEGER, `lastUpdateProcessTime` INTEGER, `lastUpdateSize` INTEGER, `retriedTimes` INTEGER, `isOverRetry` INTEGER, `type` TEXT, `groupId` TEXT, `payload` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Stores the identity hash in room_master_table at row 42. The same string
                        // is passed to RoomOpenHelper as the identity hash, and a file holding a
                        // different value is rejected on open.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6395aaf073e42bf0cc4a1c3ae969e68a')");
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Room calls this for a destructive migration: only the task table is
                        // dropped, then each registered callback gets onDestructiveMigration.
                        _db.execSQL("DROP TABLE IF EXISTS `newDownloadTask`");
                        if (TaskEntityDatabase_Impl.this.mCallbacks != null) {
                            int _size = TaskEntityDatabase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                ((RoomDatabase.Callback) TaskEntityDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void onCreate(SupportSQLiteDatabase _db) {
                        if (TaskEntityDatabase_Impl.this.mCallbacks != null) {
                            int _size = TaskEntityDatabase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                ((RoomDatabase.Callback) TaskEntityDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                            }
                        }
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The database reference and invalidation tracker are set before the
                        // callbacks run, so callbacks see an initialized instance.
                        TaskEntityDatabase_Impl.this.mDatabase = _db;
                        TaskEntityDatabase_Impl.this.internalInitInvalidationTracker(_db);
                        if (TaskEntityDatabase_Impl.this.mCallbacks != null) {
                            int _size = TaskEntityDatabase_Impl.this.mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                ((RoomDatabase.Callback) TaskEntityDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                            }
                        }
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Runs before any migration, including MIGRATION_1_2, and drops Room's FTS
                        // sync triggers; this schema defines no FTS tables.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override // androidx.room.RoomOpenHelper.Delegate
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Expected shape of newDownloadTask, 18 columns. id is TEXT, NOT NULL and
                        // the only primary key column (position 1). Every other column is nullable
                        // and outside the key (position 0), with no default.
                        HashMap<String, TableInfo.Column> _columnsNewDownloadTask = new HashMap<>(18);
                        _columnsNewDownloadTask.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsNewDownloadTask.put("taskIndex", new TableInfo.Column("taskIndex", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("tempPath", new TableInfo.Column("tempPath", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("downloadedSize", new TableInfo.Column("downloadedSize", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("speed", new TableInfo.Column("speed", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("speedStr", new TableInfo.Column("speedStr", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("taskState", new TableInfo.Column("taskState", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("lastUpdateProcessTime", new TableInfo.Column("lastUpdateProcessTime", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("lastUpdateSize", new TableInfo.Column("lastUpdateSize", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("retriedTimes", new TableInfo.Column("retriedTimes", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("isOverRetry", new TableInfo.Column("isOverRetry", "INTEGER", false, 0, null, 1));
                        _columnsNewDownloadTask.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, 1));
                        _columnsNewDownloadTask.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                        // The table is expected to have no foreign keys and no indices.
                        HashSet<TableInfo.ForeignKey> _foreignKeysNewDownloadTask = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesNewDownloadTask = new HashSet<>(0);
                        TableInfo _infoNewDownloadTask = new TableInfo("newDownloadTask", _columnsNewDownloadTask, _foreignKeysNewDownloadTask, _indicesNewDownloadTask);
                        // Reads the actual table from the file. If newDownloadTask is absent or
                        // any column differs, the result is a failure whose message holds both the
                        // expected and the found description.
                        TableInfo _existingNewDownloadTask = TableInfo.read(_db, "newDownloadTask");
                        if (!_infoNewDownloadTask.equals(_existingNewDownloadTask)) {
                            return new RoomOpenHelper.ValidationResult(false, "newDownloadTask(com.heflash.file_download.db.TaskEntity).\n Expected:\n" + _infoNewDownloadTask + "\n Found:\n" + _existingNewDownloadTask);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "6395aaf073e42bf0cc4a1c3ae969e68a", "2b78f2ce181dce4929fdc8dd5d9183a9"))
                .build());
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only newDownloadTask is observed; there are no FTS shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "newDownloadTask");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Rejects calls from the main thread, since main-thread queries are not enabled on the
        // builder.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Rows are deleted inside a transaction so the delete is all or nothing.
            _db.execSQL("DELETE FROM `newDownloadTask`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the change into the main
            // file. VACUUM runs only when no outer transaction is open, since SQLite cannot vacuum
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Reports the type converters the DAO implementation needs, keyed by the DAO interface.
        _typeConvertersMap.put(TaskEntityDao.class, TaskEntityDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override // com.dorvirio.file_download.db.TaskEntityDatabase
    public TaskEntityDao taskEntityDao() {
        TaskEntityDao taskEntityDao;
        // Fast path without locking; the synchronized block below rechecks the field so concurrent
        // first calls create only one DAO.
        if (this._taskEntityDao != null) {
            return this._taskEntityDao;
        }
        synchronized (this) {
            if (this._taskEntityDao == null) {
                this._taskEntityDao = new TaskEntityDao_Impl(this);
            }
            taskEntityDao = this._taskEntityDao;
        }
        return taskEntityDao;
    }
}
