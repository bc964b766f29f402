/*
 * Builds the Room database for error records under a file name the caller chooses. Passing the
 * application context keeps the database from holding an Activity. fallbackToDestructiveMigration
 * makes a schema version change with no migration drop and recreate the tables, losing stored
 * errors. Null arguments throw before anything is built.
 */
package app.errorcollector.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.torrono.sdk.library.errorcollector.source.local.db.ErrorCollectorDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDatabaseFactory {
    public static final ErrorCollectorDatabase createDatabase(Context context, String dbName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dbName, "dbName");
        RoomDatabase build = Room.databaseBuilder(context.getApplicationContext(), ErrorCollectorDatabase.class, dbName).fallbackToDestructiveMigration().build();
        Intrinsics.checkNotNullExpressionValue(build, "Room.databaseBuilder(\n  …grations\n        .build()");
        return (ErrorCollectorDatabase) build;
    }
}
