package com.dorvirio.feature.statistics.inside;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.statistics.log.StatisticsReporter;

/**
 * The statistics process's end of IpcHelper: "addlog" inserts hand an event (with its
 * KEY_LOG_PRIORITY) to StatisticsReporter, "flush" inserts flush the pending batch.
 */
public final class StatisticsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String method = uri.getLastPathSegment();
        if ("flush".equals(method)) {
            StatisticsReporter.getInstance().flushPending();
        } else if ("addlog".equals(method) && values != null) {
            HashMap<String, String> event = new HashMap<>();
            for (Map.Entry<String, Object> e : values.valueSet()) {
                event.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            String priority = event.remove("KEY_LOG_PRIORITY");
            StatisticsReporter.getInstance().addLog(event, priority == null ? 0 : Integer.parseInt(priority));
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
