/*
 * Provides one process-wide Room database for the download list, stored as
 * database/imam_download.db under the app's files directory. Callers use the static get, which
 * delegates to Companion.get; the first call builds the database under a lock and later calls
 * return the same instance. A migration from version 1 to 2 creates the imam_download_list table
 * when it is missing.
 */
package com.dorvirio.imam_download.db;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;

import imam.download.plugin.util.ImamScope;

public abstract class ImamDownloadDatabase extends RoomDatabase {
    private static final String DB_NAME = "imam_download.db";
    /**
     * Volatile so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile ImamDownloadDatabase INSTANCE;
    private static final String TAG = "ImamDownloadDatabase";
    public static final Companion Companion = new Companion();

    public static final com.dorvirio.imam_download.db.ImamDownloadDatabase get(Context context) {
        return Companion.get(context);
    }

    /**
     * Abstract; Room supplies the implementation when the database is built.
     */
    abstract public ImamDownloadDao imamDownloadDao();

    private final static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The existence check leaves an existing table and its rows untouched; the columns
            // created here must match the entity, or Room's schema check fails after migrating.
            if (!ImamScope.INSTANCE.hasTable(database, "imam_download_list")) {
                Log.d(TAG, "imam_download_list table not exist, create new table !!!");
                database.execSQL("CREATE TABLE IF NOT EXISTS imam_download_list (id TEXT NOT NULL, totalSize INTEGER, finishSize INTEGER, downloadSize INTEGER, sourceDir TEXT NOT NULL, progress INTEGER, speedStr TEXT, startDownloadTime INTEGER, downloadState TEXT, imamName TEXT, PRIMARY KEY(id))");
            }
        }
    };

    public static final class Companion {
        private Companion() {
            super();
        }

        private final ImamDownloadDatabase buildRoomDatabase(Context context) {
            // Passing a full path as the name places the file under filesDir/database/ rather than
            // Room's default location.
            String dbPath = context.getFilesDir().getPath() + "/database/" + ImamDownloadDatabase.DB_NAME;
            File dbFile = new File(dbPath);
            Log.d(TAG, "path:" + dbPath + ", dbFile exists:" + dbFile.exists() + ", name:" + dbFile.getName() + ", length:" + dbFile.length());
            RoomDatabase.Builder instanceBuilder = Room.databaseBuilder(context.getApplicationContext(), ImamDownloadDatabase.class, dbPath);
            instanceBuilder.addMigrations(ImamDownloadDatabase.MIGRATION_1_2);
            RoomDatabase build = instanceBuilder.build();
            return (ImamDownloadDatabase) build;
        }

        public final com.dorvirio.imam_download.db.ImamDownloadDatabase get(Context context) {
            ImamDownloadDatabase instance = ImamDownloadDatabase.INSTANCE;
            if (instance == null) {
                Companion companion = ImamDownloadDatabase.Companion;
                // The second null check inside the lock stops a thread that waited from building a
                // second instance after another thread already set INSTANCE.
                synchronized (companion) {
                    instance = ImamDownloadDatabase.INSTANCE;
                    if (instance == null) {
                        // The context is used only on this first build; later calls ignore the
                        // context they pass.
                        ImamDownloadDatabase imamdb = buildRoomDatabase(context);
                        instance = imamdb;
                        ImamDownloadDatabase.INSTANCE = imamdb;
                    }
                }
            }
            return instance;
        }
    }
}
