package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.start.StartSession;
import com.selbelix.R;
import com.selbelix.alarm_card.AthkarAlarmActivity;
import com.selbelix.alarm_card.AzanAlarmActivity;
import com.selbelix.alarm_card.PrayerActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmCardPluginTest {

    private static StartSession start() {
        StartSession session = new StartSession(System.out);
        return session;
    }

    @Test
    public void showCardOpensTheAzanCardAndCloseCardClosesIt() {
        StartSession session = start();
        assertEquals("result null", session.handle("call alarm_card_plugin showCard "
                + "{\"card_type\":\"azan\",\"id\":\"7\",\"title\":\"Dhuhr\",\"subtitle\":\"12:10\",\"target_time\":0}"));
        Intent started = shadowOf(session.app).getNextStartedActivity();
        assertEquals(AzanAlarmActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AzanAlarmActivity> card = Robolectric.buildActivity(AzanAlarmActivity.class, started).setup();
        assertEquals("Dhuhr", ((TextView) card.get().findViewById(R.id.azan_title)).getText().toString());
        session.handle("call alarm_card_plugin closeCard");
        assertTrue(card.get().isFinishing());
    }

    @Test
    public void athkarCardShowsItsTitle() {
        StartSession session = start();
        session.handle("call alarm_card_plugin showCard {\"card_type\":\"athkar\",\"id\":\"8\",\"title\":\"Morning athkar\",\"subtitle\":\"\"}");
        Intent started = shadowOf(session.app).getNextStartedActivity();
        assertEquals(AthkarAlarmActivity.class.getName(), started.getComponent().getClassName());
        AthkarAlarmActivity card = Robolectric.buildActivity(AthkarAlarmActivity.class, started).setup().get();
        assertEquals("Morning athkar", ((TextView) card.findViewById(R.id.athkar_title)).getText().toString());
    }

    @Test
    public void showPrayerOpensThePrayerScreenWithItsCountdownAndAnExpiredOneFinishes() {
        StartSession session = start();
        assertEquals("result true", session.handle("call alarm_card_plugin showPrayer {\"id\":\"3\",\"title\":\"Dhuhr\",\"target_time\":"
                + System.currentTimeMillis() + "}"));
        Intent started = shadowOf(session.app).getNextStartedActivity();
        assertEquals(PrayerActivity.class.getName(), started.getComponent().getClassName());
        PrayerActivity prayer = Robolectric.buildActivity(PrayerActivity.class, started).setup().get();
        StartSession.idle();
        assertFalse(prayer.isFinishing());
        assertEquals("00", ((TextView) prayer.findViewById(R.id.prayer_minutes)).getText().toString());
        prayer.findViewById(R.id.iv_disturb).performClick(); // muting reposts the prayer notification
        Icon largeIcon = shadowOf(session.app.getSystemService(NotificationManager.class)).getNotification(10022122).getLargeIcon();
        assertNotNull(largeIcon);
        // the app icon at its own size (Robolectric makes a bitmap even of a resource that BitmapFactory cannot decode)
        assertEquals(session.app.getDrawable(R.drawable.app_icon).getIntrinsicWidth(), largeIcon.loadDrawable(session.app).getIntrinsicWidth());

        session.handle("call alarm_card_plugin showPrayer {\"id\":\"4\",\"title\":\"Asr\",\"target_time\":1}");
        started = shadowOf(session.app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(PrayerActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void statusQueries() {
        StartSession session = start();
        assertEquals("result false", session.handle("call alarm_card_plugin isKeyguardLocked"));
        assertEquals("result false", session.handle("call alarm_card_plugin hasOverlayPermission"));
    }
}
