package com.selbelix.sync_account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.sync.SyncAccountManager;

/**
 * The sync adapter service of the app's sync account (SyncAccountManager's account type and
 * authority). A sync only wakes the process; it moves no data.
 */
public class SyncService extends Service {

    private static SyncAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (SyncService.class) {
            if (adapter == null) {
                adapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }

    static final class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            Log.i("SyncService", "onPerformSync " + authority);
        }
    }

    /** Adds the sync account and asks for a sync (what the Dart side's "launch" starts). */
    public static final class Launcher {
        public static final Launcher INSTANCE = new Launcher();

        public void launch() {
            Context context = currentApplication();
            if (context != null) {
                SyncAccountManager.getInstance().setupAccount(context);
            }
        }

        private static Context currentApplication() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
