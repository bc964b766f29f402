package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.TextView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;

import app.start.StartSession;
import com.selbelix.R;
import com.selbelix.home_widget.receiver.SmallHomeWidgetProvider;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetReceiverPluginTest {

    /** The start registers PluginRegistry2's plugins on MainActivity's engine. */
    private static StartSession start() {
        return new StartSession(System.out);
    }

    @Test
    public void setPrayerDataDrawsTheSmallWidget() {
        StartSession session = start();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(session.app));
        int id = widgets.createWidget(SmallHomeWidgetProvider.class, R.layout.home_widget_layout_empty_small);

        Map<String, Object> args = new HashMap<>();
        args.put("style", "small");
        args.put("type", "prayer01");
        args.put("appWidgetIds", new int[]{id});
        args.put("prayerListJson", "[{\"id\":3,\"name\":\"Dhuhr\",\"time\":1700000000000,\"isNext\":true,\"iconRes\":\"dhuhr.png\"}]");
        AtomicReference<Object> answer = new AtomicReference<>();
        session.engine.getDartExecutor().dispatchMethodCall("home_widget/receiver_update", "setPrayerData", args, new MethodChannel.Result() {
            public void success(Object r) { answer.set(r); }
            public void error(String c, String m, Object d) { answer.set(c); }
            public void notImplemented() { answer.set("notImplemented"); }
        });
        long end = System.currentTimeMillis() + 5000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, answer.get());
        // The widget is drawn on the widget scope after the reply (icon loaded off the main thread).
        TextView name = null;
        end = System.currentTimeMillis() + 5000;
        while (name == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            name = widgets.getViewFor(id).findViewById(R.id.appwidgetPrayerName);
        }
        assertEquals("Dhuhr", name.getText().toString());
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
