/*
 * Sets up one app account and platform sync for a fixed authority. setupAccount adds the account
 * only when none of its type exists, turning on syncing and automatic sync at that point. On every
 * call it requests a sync when none is pending and adds a periodic sync when none is registered.
 * removeAccounts deletes every account of the type, and requestSync queues a manual sync. The
 * single instance comes from getInstance.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class SyncAccountManager {
    public static SyncAccountManager INSTANCE;
    public static final String SYNC_AUTHORITY = "com.selbelix.syncadapter.provider";
    public static final String SYNC_TYPE = "com.selbelix.syncadapter";
    public static final Account syncAccount = new Account("com.selbelix.account", SYNC_TYPE);

    public static SyncAccountManager getInstance() {
        SyncAccountManager syncAccountManager;
        // The three nested blocks lock the same class monitor, which Java re-enters, so together
        // they act as one lock and the instance is created only once.
        synchronized (SyncAccountManager.class) {
            synchronized (SyncAccountManager.class) {
                synchronized (SyncAccountManager.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new SyncAccountManager();
                    }
                    syncAccountManager = INSTANCE;
                }
            }
        }
        return syncAccountManager;
    }

    public void setupAccount(Context context) {
        // "account" is the ACCOUNT_SERVICE name, so this returns the platform AccountManager.
        AccountManager accountManager = (AccountManager) context.getSystemService("account");
        // Sync settings are applied only when the account is first added; later calls leave them
        // unchanged.
        if (accountManager.getAccountsByType(SYNC_TYPE).length == 0) {
            accountManager.addAccountExplicitly(syncAccount, null, Bundle.EMPTY);
            ContentResolver.setIsSyncable(syncAccount, SYNC_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(syncAccount, SYNC_AUTHORITY, true);
            // This turns on automatic sync for every account on the device user, not only this
            // one.
            ContentResolver.setMasterSyncAutomatically(true);
        }
        Account account = syncAccount;
        // Checking for a pending sync first keeps repeated setup calls from queueing duplicate
        // syncs; the request passes true, so it also requires charging.
        if (!ContentResolver.isSyncPending(account, SYNC_AUTHORITY)) {
            requestSync(true);
        }
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(account, SYNC_AUTHORITY);
        if (periodicSyncs == null || periodicSyncs.size() == 0) {
            // The period is in seconds, so it is 15 minutes on API 24 (N) and later, and one hour
            // before that.
            ContentResolver.addPeriodicSync(account, SYNC_AUTHORITY, new Bundle(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 900L : 3600L);
        }
    }

    public void removeAccounts(Context context) {
        try {
            // removeAccountExplicitly needs API 22, so on older versions no account is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AccountManager accountManager = (AccountManager) context.getSystemService("account");
                for (Account account : accountManager.getAccountsByType(SYNC_TYPE)) {
                    accountManager.removeAccountExplicitly(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSync(boolean z) {
        try {
            Bundle bundle = new Bundle();
            // "force" is the manual-sync extra, so the request is marked as user-initiated rather
            // than scheduled.
            bundle.putBoolean("force", true);
            if (z) {
                // "require_charging" holds the sync until the device is charging.
                bundle.putBoolean("require_charging", true);
            }
            // Any exception from building or sending the request is dropped silently.
            ContentResolver.requestSync(syncAccount, SYNC_AUTHORITY, bundle);
        } catch (Exception unused) {
        }
    }
}
