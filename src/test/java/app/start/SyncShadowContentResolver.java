package app.start;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the device's sync manager answer that Robolectric's ContentResolver shadow lacks
 * (isSyncPending): a sync is pending once one was requested for the account and authority.
 * Declared in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class SyncShadowContentResolver extends ShadowContentResolver {
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return getStatus(account, authority).syncRequests > 0;
    }
}
