package com.torrono.sdk.library.errorcollector.source.local.db;

import androidx.room.RoomDatabase;

import app.errorcollector.dao.ErrorDao;

/** The error collector's database (version 1): table error_collector. */
public abstract class ErrorCollectorDatabase extends RoomDatabase {
    public abstract ErrorDao getErrorCollectorDao();
}
