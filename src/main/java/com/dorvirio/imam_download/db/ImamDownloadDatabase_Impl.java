package com.dorvirio.imam_download.db;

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

/**
 * Room implementation at schema version 2 with the table imam_download_list (as MIGRATION_1_2 creates it).
 */
public final class ImamDownloadDatabase_Impl extends ImamDownloadDatabase {
    private static final String HASH = "b2f0b3c1f6a54cfe8d0a2e1c9e7d4a11";
    private volatile ImamDownloadDao _imamDownloadDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `imam_download_list` (`id` TEXT NOT NULL, `totalSize` INTEGER, `finishSize` INTEGER, `downloadSize` INTEGER, `sourceDir` TEXT NOT NULL, `progress` INTEGER, `speedStr` TEXT, `startDownloadTime` INTEGER, `downloadState` TEXT, `imamName` TEXT, PRIMARY KEY(`id`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        _db.execSQL("DROP TABLE IF EXISTS `imam_download_list`");
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        ImamDownloadDatabase_Impl.this.mDatabase = _db;
                        ImamDownloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        HashMap<String, TableInfo.Column> cols = new HashMap<>(10);
                        String[][] spec = {{"id", "TEXT"}, {"totalSize", "INTEGER"}, {"finishSize", "INTEGER"}, {"downloadSize", "INTEGER"},
                                {"sourceDir", "TEXT"}, {"progress", "INTEGER"}, {"speedStr", "TEXT"}, {"startDownloadTime", "INTEGER"},
                                {"downloadState", "TEXT"}, {"imamName", "TEXT"}};
                        for (String[] s : spec) {
                            boolean id = s[0].equals("id");
                            cols.put(s[0], new TableInfo.Column(s[0], s[1], id || s[0].equals("sourceDir"), id ? 1 : 0, null, 1));
                        }
                        TableInfo expected = new TableInfo("imam_download_list", cols, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                        TableInfo found = TableInfo.read(_db, "imam_download_list");
                        if (!expected.equals(found)) {
                            return new RoomOpenHelper.ValidationResult(false, "imam_download_list(ImamDownloadEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, HASH, HASH))
                .build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "imam_download_list");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `imam_download_list`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(ImamDownloadDao.class, ImamDownloadDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public ImamDownloadDao imamDownloadDao() {
        if (_imamDownloadDao != null) {
            return _imamDownloadDao;
        }
        synchronized (this) {
            if (_imamDownloadDao == null) {
                _imamDownloadDao = new ImamDownloadDao_Impl(this);
            }
            return _imamDownloadDao;
        }
    }
}
