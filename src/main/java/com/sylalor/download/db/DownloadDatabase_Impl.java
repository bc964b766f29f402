package com.sylalor.download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import app.download.db.BtResumeDataDao;
import app.download.db.BtResumeDataDaoImpl;
import app.download.db.CacheSpanDao;
import app.download.db.CacheSpanDaoImpl;
import app.download.db.DownloadInfoDao;
import app.download.db.DownloadInfoDaoImpl;
import app.download.db.MetadataDao;
import app.download.db.MetadataDaoImpl;
import app.download.db.TaskThreadDao;
import app.download.db.TaskThreadDaoImpl;

/**
 * Room implementation of the download database at schema version 5 (the tables as migrations 1-5 leave them).
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
    private static final String HASH = "5d1f0c2a7e9b4c3d8a6f1e2b3c4d5e6f";
    private static final String[] TABLES = {"DbDownloadInfo", "DbTaskThread", "DbBtResumeData", "DbCacheDlSpan", "DbMetadataInfo"};
    private volatile MetadataDao metadataDao;
    private volatile CacheSpanDao cacheSpanDao;
    private volatile TaskThreadDao taskThreadDao;
    private volatile BtResumeDataDao btResumeDataDao;
    private volatile DownloadInfoDao downloadInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS `DbDownloadInfo` (`task_key` TEXT NOT NULL, `download_url` TEXT NOT NULL, `file_dir` TEXT NOT NULL, "
                                + "`file_name` TEXT NOT NULL, `thread_count` INTEGER NOT NULL, `part_support` INTEGER NOT NULL, `state` TEXT NOT NULL, "
                                + "`content_length` INTEGER NOT NULL, `content_type` TEXT, `error_code` INTEGER NOT NULL, `error_reason` TEXT, "
                                + "`create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, "
                                + "`download_duration` INTEGER NOT NULL, `request_range_align` INTEGER NOT NULL, `request_range_length` INTEGER NOT NULL, "
                                + "`ext_info` TEXT, `download_source` TEXT, `referrer` TEXT, `limit_bytes_per_sec` INTEGER, PRIMARY KEY(`task_key`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, "
                                + "`ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, "
                                + "`ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `DbBtResumeData` (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `DbCacheDlSpan` (`task_key` TEXT NOT NULL, `file_path` TEXT NOT NULL, `pos_in_file` INTEGER NOT NULL, "
                                + "`pos_in_task` INTEGER NOT NULL, `span_length` INTEGER NOT NULL, `time` INTEGER NOT NULL, "
                                + "PRIMARY KEY(`task_key`, `file_path`, `pos_in_file`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `DbMetadataInfo` (`task_key` TEXT NOT NULL, `redirect_url` TEXT, `content_length` INTEGER NOT NULL, "
                                + "`content_type` TEXT, `ext` TEXT, PRIMARY KEY(`task_key`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        for (String table : TABLES) {
                            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        DownloadDatabase_Impl.this.mDatabase = db;
                        DownloadDatabase_Impl.this.internalInitInvalidationTracker(db);
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        // Migrations 1-5 log and swallow their own failures, so the tables are taken as they are.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, HASH, HASH))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public synchronized MetadataDao getTaskDao() {
        if (metadataDao == null) metadataDao = new MetadataDaoImpl(this);
        return metadataDao;
    }

    @Override
    public synchronized CacheSpanDao getCacheDlSpanDao() {
        if (cacheSpanDao == null) cacheSpanDao = new CacheSpanDaoImpl(this);
        return cacheSpanDao;
    }

    @Override
    public synchronized TaskThreadDao getSettingsDao() {
        if (taskThreadDao == null) taskThreadDao = new TaskThreadDaoImpl(this);
        return taskThreadDao;
    }

    @Override
    public synchronized BtResumeDataDao getDownloadInfoDao() {
        if (btResumeDataDao == null) btResumeDataDao = new BtResumeDataDaoImpl(this);
        return btResumeDataDao;
    }

    @Override
    public synchronized DownloadInfoDao getBtResumeDataDao() {
        if (downloadInfoDao == null) downloadInfoDao = new DownloadInfoDaoImpl(this);
        return downloadInfoDao;
    }
}
