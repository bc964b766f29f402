package com.dorvirio.feature.statistics.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.statistics.Statistics;
import app.statistics.cache.CacheDao;

/** The statistics cache database: table LocalCache holds the log batches not yet sent. */
public abstract class StatisticsDataBase extends RoomDatabase {
    private static volatile StatisticsDataBase instance;

    public abstract CacheDao getCacheDao();

    public static StatisticsDataBase getInstance() {
        if (instance == null) {
            synchronized (StatisticsDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(Statistics.getContext(), StatisticsDataBase.class, "statistics_cache.db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
