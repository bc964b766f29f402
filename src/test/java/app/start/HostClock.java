package app.start;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's clock for the start's {@code wait SECONDS}: the main looper's clock (which stands still between
 * lines) moves on in steps of 100 ms, with a short real sleep in each so that the app's threads run and post back,
 * and what falls due runs. AlarmManager's alarms fire as the system's would: the PendingIntent is sent (Robolectric
 * delivers a broadcast that names its receiver's class), a repeating alarm is set again for its next time after now.
 * RTC alarms count on the real clock plus the time that {@code wait} has moved on.
 * Each step moves the clock on a display frame at a time ({@link DisplayFrames}).
 */
final class HostClock {

    private static final long STEP_MS = 100;

    private final Application app;
    private long ahead;

    HostClock(Application app) {
        this.app = app;
    }

    String waitFor(String seconds) {
        long ms = Math.round(Double.parseDouble(seconds) * 1000);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        for (long t = 0; t < ms; t += STEP_MS) {
            DisplayFrames.idleFor(STEP_MS);
            ahead += STEP_MS;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                long now = wall ? System.currentTimeMillis() + ahead : SystemClock.elapsedRealtime();
                if (alarm.getTriggerAtMs() > now) continue;
                alarms.fireAlarm(alarm);
                long interval = alarm.getIntervalMs();
                if (interval > 0 && alarm.operation != null) {
                    // Missed times are delivered once: the next is the first after now.
                    manager.setRepeating(alarm.getType(), alarm.getTriggerAtMs() + ((now - alarm.getTriggerAtMs()) / interval + 1) * interval,
                            interval, alarm.operation);
                }
            }
            StartSession.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return "waited " + seconds + " s";
    }
}
