package app.config.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.config.RefreshTimer;
import app.config.RemoteConfigManager;
import app.config.api.ConfigSettings;
import app.util.thread.TaskExecutor;

/**
 * The main process's end of ConfigIpcManager: a fetch_update insert from any process makes the
 * main process fetch the config (and keep refreshing it every fetchInterval); the other processes
 * hear the outcome through ConfigIpcManager's update_succ/update_fail notifications.
 */
public final class RemoteConfigProvider extends ContentProvider {
    private RefreshTimer refreshTimer;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("fetch_update".equals(uri.getLastPathSegment())) {
            ConfigSettings settings = RemoteConfigManager.INSTANCE.getConfigSource();
            if (settings != null) {
                synchronized (this) {
                    if (refreshTimer == null) {
                        refreshTimer = new RefreshTimer();
                        refreshTimer.schedule(settings.getFetchInterval());
                    }
                }
            }
            TaskExecutor.runInBackground(RemoteConfigManager.INSTANCE::requestUpdate);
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
