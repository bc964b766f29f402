package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import app.start.StartSession;
import com.dorvirio.android_alarm.RebootBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class AndroidAlarmPluginTest {

    @Test
    public void oneShotAlarmFiresTheDartCallback() {
        StartSession session = new StartSession(System.out);
        long at = System.currentTimeMillis() + 10_000L;
        assertEquals("result true", session.handle("call android_alarm Alarm.initialize [4242]"));
        assertEquals("result true", session.handle("call android_alarm Alarm.oneShotAt [7,true,true,true,false," + at + ",true,0]"));

        PrintStream old = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The alarm fires when the host's clock passes its time, not before.
            session.handle("wait 2");
            assertFalse(printed.toString(), printed.toString().contains("Alarm.fire"));
            session.handle("wait 9");
        } finally {
            System.setOut(old);
        }
        assertTrue(printed.toString(), printed.toString().contains("-> dart android_alarm_background Alarm.fire [7,0]"));
    }

    @Test
    public void cancelAndRescheduleAfterBoot() {
        StartSession session = new StartSession(System.out);
        long at = System.currentTimeMillis() + 60_000L;
        session.handle("call android_alarm Alarm.oneShotAt [8,false,false,true,false," + at + ",true,0]");
        session.handle("call android_alarm Alarm.oneShotAt [9,false,false,true,false," + at + ",false,0]");
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) session.app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        AlarmManager am = (AlarmManager) session.app.getSystemService(Context.ALARM_SERVICE);
        for (int id : new int[]{8, 9}) {
            am.cancel(android.app.PendingIntent.getBroadcast(session.app, id, new Intent(session.app, AlarmBroadcastReceiver.class),
                    android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        assertEquals(0, alarms.getScheduledAlarms().size());
        new RebootBroadcastReceiver().onReceive(session.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Only the alarm asked to survive a reboot comes back.
        assertEquals(1, alarms.getScheduledAlarms().size());

        assertEquals("result true", session.handle("call android_alarm Alarm.cancel [8]"));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("result false", session.handle("call android_alarm Alarm.hasExactAlarmPermission []"));
    }

    @Test
    public void notificationsSwitchAnswers() {
        StartSession session = new StartSession(System.out);
        assertEquals("result true", session.handle("call library_notifications_switch areNotificationsEnabled"));
        assertEquals("result null", session.handle("call library_notifications_switch openSettingsPage"));
    }
}
