package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetReceiverPluginTest {

    /** The start registers PluginRegistry2's plugins on MainActivity's engine. */
    private static StartSession start() {
        return new StartSession(System.out);
    }

    @Test
    public void accountSyncLaunchAddsTheAccountAndAsksForASync() {
        StartSession session = start();
        assertEquals("result null", session.handle("call com.selbelix.plugins/android_account_sync_plugin launch"));
        assertEquals(1, android.accounts.AccountManager.get(session.app).getAccountsByType(app.sync.SyncAccountManager.SYNC_TYPE).length);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(app.sync.SyncAccountManager.syncAccount, app.sync.SyncAccountManager.SYNC_AUTHORITY);
        assertTrue(status.syncRequests > 0);
        assertEquals(900L, status.syncs.get(0).period);
    }

    @Test
    public void loadAllAnswersTheStoredWidgets() {
        StartSession session = start();
        assertEquals("result []", session.handle("call home_widget/receiver_update loadAll"));
    }

    @Test
    public void apiAvailabilityAndShortcut() {
        StartSession session = start();
        assertEquals("result true", session.handle("call com.selbelix.plugins/api_availability_plugin isGoogleServicesAvailable"));
        assertEquals("result false", session.handle("call com.selbelix.plugins/api_availability_plugin isHuaweiServicesAvailable"));
        assertEquals("result true", session.handle("call com.selbelix.plugins/api_availability_plugin app_is_install {\"package_name\":\"com.selbelix\"}"));
        assertEquals("result false", session.handle("call com.selbelix.plugins/api_availability_plugin app_is_install {\"package_name\":\"no.such.app\"}"));

        assertEquals("result true", session.handle("call com.selbelix.plugins/android_shortcut_plugin createShortcut"));
        android.content.pm.ShortcutInfo pinned = session.app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("com.selbelix.shortcut", pinned.getId());
        assertEquals(com.selbelix.main.MainActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertTrue(pinned.getIcon().loadDrawable(session.app).getIntrinsicWidth() > 0);
    }
}
