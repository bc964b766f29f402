package com.torrono.sdk.core.data.db;

import androidx.room.RoomDatabase;

import ad.cache.db.dao.CacheDao;
import app.event.track.dao.EventTrackDao;
import app.tracking.link.dao.TrackingLinkDao;

/** The SDK's database flat.db (version 3): tables event_track, tracking_link and ad_data_model. */
public abstract class AppDatabase extends RoomDatabase {
    public abstract EventTrackDao eventTrackDao();

    public abstract TrackingLinkDao trackingLinkDao();

    public abstract CacheDao cacheDao();
}
