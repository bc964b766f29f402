package com.dorvirio.imam_download.db;

import android.content.Context;

import androidx.room.Room;

import com.dorvirio.file_download.db.TaskEntityDatabase;

/**
 * The task rows of the reciter downloads ("quran_sound"), kept apart from the other types: the
 * same schema as TaskEntityDatabase, in its own file under filesDir/database.
 */
public final class ImamTaskEntityDatabase {
    private static final String DB_NAME = "imam_task_download.db";
    private static volatile TaskEntityDatabase INSTANCE;

    private ImamTaskEntityDatabase() {
    }

    public static TaskEntityDatabase get(Context context) {
        TaskEntityDatabase db = INSTANCE;
        if (db == null) {
            synchronized (ImamTaskEntityDatabase.class) {
                db = INSTANCE;
                if (db == null) {
                    String path = context.getFilesDir().getPath() + "/database/" + DB_NAME;
                    db = Room.databaseBuilder(context.getApplicationContext(), TaskEntityDatabase.class, path).build();
                    INSTANCE = db;
                }
            }
        }
        return db;
    }
}
