package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.drawable.Icon;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;
import com.selbelix.R;
import com.selbelix.alarm_card.AthkarAlarmActivity;
import com.selbelix.alarm_card.AzanAlarmActivity;
import com.selbelix.alarm_card.PrayerActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmCardPluginTest {

    private final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();

    private StartSession start() {
        return new StartSession(new java.io.PrintStream(printed, true));
    }

    @Test
    public void showCardOpensTheAzanCardAndCloseCardClosesIt() {
        StartSession session = start();
        assertEquals("result null", session.handle("call alarm_card_plugin showCard "
                + "{\"card_type\":\"azan\",\"id\":\"7\",\"title\":\"Dhuhr\",\"subtitle\":\"12:10\",\"target_time\":0}"));
        assertTrue(printed.toString(), printed.toString().contains("-> started " + AzanAlarmActivity.class.getName() + "\n")
                && printed.toString().contains("TextView #azan_title \"Dhuhr\""));
        session.handle("call alarm_card_plugin closeCard");
        assertTrue(printed.toString().contains("-> finished " + AzanAlarmActivity.class.getName()));
    }

    @Test
    public void athkarCardShowsItsTitle() {
        StartSession session = start();
        session.handle("call alarm_card_plugin showCard {\"card_type\":\"athkar\",\"id\":\"8\",\"title\":\"Morning athkar\",\"subtitle\":\"\"}");
        assertTrue(printed.toString(), printed.toString().contains("-> started " + AthkarAlarmActivity.class.getName() + "\n")
                && printed.toString().contains("#athkar_title \"Morning athkar\""));
    }

    @Test
    public void showPrayerOpensThePrayerScreenWithItsCountdownAndAnExpiredOneFinishes() {
        StartSession session = start();
        assertEquals("result true", session.handle("call alarm_card_plugin showPrayer {\"id\":\"3\",\"title\":\"Dhuhr\",\"target_time\":"
                + System.currentTimeMillis() + "}"));
        assertTrue(printed.toString(), printed.toString().contains("-> started " + PrayerActivity.class.getName() + "\n")
                && printed.toString().contains("#prayer_minutes \"00\""));
        assertFalse(printed.toString().contains("-> finished"));
        session.handle("click iv_disturb"); // muting reposts the prayer notification
        Icon largeIcon = shadowOf(session.app.getSystemService(NotificationManager.class)).getNotification(10022122).getLargeIcon();
        assertNotNull(largeIcon);
        // the app icon at its own size (Robolectric makes a bitmap even of a resource that BitmapFactory cannot decode)
        assertEquals(session.app.getDrawable(R.drawable.app_icon).getIntrinsicWidth(), largeIcon.loadDrawable(session.app).getIntrinsicWidth());

        // The screen is a single task: the expired one reaches it as a new intent, and it finishes.
        session.handle("call alarm_card_plugin showPrayer {\"id\":\"4\",\"title\":\"Asr\",\"target_time\":1}");
        assertTrue(printed.toString(), printed.toString().contains("-> finished " + PrayerActivity.class.getName()));
    }

    @Test
    public void thePrayerScreenPutsAVibratingRingerBackToVibrate() {
        StartSession session = start();
        AudioManager audio = session.app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        session.handle("call alarm_card_plugin showPrayer {\"id\":\"3\",\"title\":\"Dhuhr\",\"target_time\":" + System.currentTimeMillis() + "}");
        session.handle("click btn_silent_ok"); // the one-time mute guide; the prayer starts once it fades out
        session.handle("wait 1");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode()); // muted for the prayer
        session.handle("call alarm_card_plugin showPrayer {\"id\":\"4\",\"title\":\"Asr\",\"target_time\":1}");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void showTreeRainWindowIsAnswered() {
        StartSession session = start();
        assertEquals("result null", session.handle("call alarm_card_plugin showTreeRainWindow {\"localeName\":\"en\"}"));
    }

    @Test
    public void statusQueries() {
        StartSession session = start();
        assertEquals("result false", session.handle("call alarm_card_plugin isKeyguardLocked"));
        assertEquals("result false", session.handle("call alarm_card_plugin hasOverlayPermission"));
    }
}
