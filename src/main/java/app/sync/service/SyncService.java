package app.sync.service;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The sync adapter of SyncAccountManager's periodic sync: the system starting it is the point
 * (it keeps the process alive); there is nothing to sync.
 */
public final class SyncService extends Service {
    private static AbstractThreadedSyncAdapter adapter;

    @Override
    public void onCreate() {
        synchronized (SyncService.class) {
            if (adapter == null) {
                adapter = new AbstractThreadedSyncAdapter(getApplicationContext(), true) {
                    @Override
                    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
                    }
                };
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
