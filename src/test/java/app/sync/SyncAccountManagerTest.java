package app.sync;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

/** The Dart side's launch sets up the sync account with its periodic sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncAccountManagerTest {
    @Test
    public void launchAddsTheSyncAccount() {
        StartSession session = new StartSession(System.out);
        assertEquals("result null", session.handle("call com.selbelix.plugins/android_account_sync_plugin launch"));
        assertEquals(1, AccountManager.get(session.app).getAccountsByType(SyncAccountManager.SYNC_TYPE).length);
        assertEquals(1, ContentResolver.getIsSyncable(SyncAccountManager.syncAccount, SyncAccountManager.SYNC_AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(SyncAccountManager.syncAccount, SyncAccountManager.SYNC_AUTHORITY).size());
    }
}
