package app.homewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.start.StartSession;
import com.selbelix.R;
import com.selbelix.home_widget.receiver.SmallHomeWidgetProvider;

/** A widget's way from the launcher (pin, update broadcast) through the controller and the worker to Dart, and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetFlowTest {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StartSession session;
    private ShadowAppWidgetManager widgets;

    @Before
    public void start() {
        System.setOut(new PrintStream(printed, true));
        session = new StartSession(System.out);
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(session.app));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertTrue(printed.toString(), done.getAsBoolean());
    }

    /** True once every update worker enqueued so far has finished. */
    private boolean workersDone() {
        try {
            for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(session.app)
                    .getWorkInfosByTag(com.selbelix.home_widget.worker.UpdateHomeWidgetWorker.class.getName()).get()) {
                if (!info.getState().isFinished()) return false;
            }
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean sent(String what) {
        return printed.toString().contains("-> dart home_widget/receiver_update " + what);
    }

    @Test
    public void pinnedWidgetAndUpdateBroadcastAskDartForPrayerData() throws Exception {
        widgets.setRequestPinAppWidgetSupported(true);
        assertEquals("result true", session.handle("call home_widget requestPinAppWidget {\"style\":\"small\",\"type\":\"prayer01\"}"));
        // The launcher adds the pinned widget: its provider gets APPWIDGET_UPDATE.
        int id = widgets.createWidget(SmallHomeWidgetProvider.class, R.layout.home_widget_layout_empty_small);
        await(() -> sent("requestPinAppWidgetSuccess") && sent("loadPrayerData"));
        assertTrue(printed.toString(), printed.toString().contains("\"appWidgetIds\":[" + id + "]"));

        printed.reset();
        assertEquals("sent android.appwidget.action.APPWIDGET_UPDATE",
                session.handle("broadcast android.appwidget.action.APPWIDGET_UPDATE {\"appWidgetIds\":[" + id + "]}"));
        // The update worker finds the stored prayer widget and asks Dart for its data again.
        await(() -> sent("loadPrayerData"));
        assertTrue(printed.toString(), printed.toString().contains("\"prayer01\""));
    }

    @Test
    public void aPinRequestThatNoWidgetAnswersFailsAfterItsTimeout() throws Exception {
        widgets.setRequestPinAppWidgetSupported(true);
        assertEquals("result true", session.handle("call home_widget requestPinAppWidget {\"style\":\"small\",\"type\":\"prayer01\"}"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> sent("requestPinAppWidgetFail"));
    }

    @Test
    public void refreshPrayerAllRedrawsTheStoredPrayerWidgets() throws Exception {
        int id = widgets.createWidget(SmallHomeWidgetProvider.class, R.layout.home_widget_layout_empty_small);
        await(this::workersDone);
        assertEquals("result true", session.handle("call home_widget updateWidget {\"style\":\"small\",\"type\":\"prayer01\",\"appWidgetId\":\"" + id + "\"}"));
        await(() -> sent("loadPrayerData"));

        assertEquals("result true", session.handle("call home_widget/receiver_update refreshPrayerAll {\"prayerListJson\":"
                + "\"[{\\\"id\\\":4,\\\"name\\\":\\\"Asr\\\",\\\"time\\\":1700000000000,\\\"isNext\\\":true,\\\"iconRes\\\":\\\"asr.png\\\"}]\"}"));
        await(() -> "Asr".equals(text(id, R.id.appwidgetPrayerName)));

        // A minute later the tick asks Dart for the minute's update, which redraws the stored prayer widgets.
        printed.reset();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> sent("updatePrayerMinute"));
        assertEquals("result true", session.handle("call home_widget/receiver_update updatePrayerMinute {\"prayerListJson\":"
                + "\"[{\\\"id\\\":5,\\\"name\\\":\\\"Maghrib\\\",\\\"time\\\":1700003600000,\\\"isNext\\\":true,\\\"iconRes\\\":\\\"maghrib.png\\\"}]\"}"));
        await(() -> "Maghrib".equals(text(id, R.id.appwidgetPrayerName)));
    }

    private String text(int widgetId, int viewId) {
        TextView view = widgets.getViewFor(widgetId).findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void duaAndAthkarWidgetsAreRedrawnByTheirRefreshAndBlankedByResetAll() throws Exception {
        int dua = widgets.createWidget(com.selbelix.home_widget.receiver.MediumHomeWidgetProvider.class, R.layout.home_widget_layout_empty_medium);
        int athkar = widgets.createWidget(com.selbelix.home_widget.receiver.LargeHomeWidgetProvider.class, R.layout.home_widget_layout_empty_large);
        await(this::workersDone);
        assertEquals("result true", session.handle("call home_widget updateWidget {\"style\":\"medium\",\"type\":\"dua01\",\"appWidgetId\":\"" + dua + "\"}"));
        assertEquals("result true", session.handle("call home_widget updateWidget {\"style\":\"large\",\"type\":\"athkar01\",\"appWidgetId\":\"" + athkar + "\"}"));
        await(() -> sent("loadDuaData") && sent("loadAthkarData"));

        assertEquals("result true", session.handle("call home_widget/receiver_update refreshDuaAll {\"text\":\"Rabbana\",\"cate\":1}"));
        assertEquals("result true", session.handle("call home_widget/receiver_update refreshAthkarAll {\"text\":\"SubhanAllah\",\"athkarType\":0,\"id\":3}"));
        await(() -> "Rabbana".equals(text(dua, R.id.appWidgetDuaTextView)) && "SubhanAllah".equals(text(athkar, R.id.appWidgetAthkarTv)));

        session.handle("call home_widget/receiver_update resetAll");
        await(() -> text(dua, R.id.appWidgetDuaTextView) == null && text(athkar, R.id.appWidgetAthkarTv) == null);
    }

    @Test
    public void setPrayerDataDrawsAnAddedMediumWidget() {
        // The launcher adds the widget; Dart sends its id as an Int32List.
        String id = session.handle("widget add .home_widget.receiver.MediumHomeWidgetProvider").split("\\s")[1];
        assertEquals("result true", session.handle("call home_widget/receiver_update setPrayerData {\"style\":\"medium\",\"type\":\"prayer03\",\"appWidgetIds\":{\"$ints\":["
                + id + "]},\"prayerListJson\":\"[{\\\"id\\\":3,\\\"name\\\":\\\"Dhuhr\\\",\\\"time\\\":1700000000000,\\\"isNext\\\":true,\\\"iconRes\\\":\\\"dhuhr.png\\\"}]\"}"));
        String shown = session.handle("widget show " + id);
        assertTrue(shown, shown.contains("#appWidgetTextViewPrayerName \"Dhuhr\"") && shown.contains("#appWidgetTextViewPrayerTime \""
                + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(1700000000000L)) + "\""));
    }

    @Test
    public void wakeLockChannelHoldsAndReleases() {
        String channel = "call com.selbelix.plugins/power_wake_lock_plugin ";
        assertEquals("result true", session.handle(channel + "acquire {\"timeout\":60000}"));
        assertEquals("result true", session.handle(channel + "isHeld"));
        assertEquals("result true", session.handle(channel + "release"));
        assertEquals("result false", session.handle(channel + "isHeld"));
    }
}
