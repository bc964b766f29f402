/*
 * Starts and stops device vibration for alerts through the vibrator system service. vibrateDefault
 * and vibratePattern play a timing pattern once, using VibrationEffect on API 26 and later and the
 * older long[] call otherwise; cancelVibration stops whatever is playing. Exceptions are printed
 * and swallowed.
 */
package app.alert;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class VibrationHelper {
    public static final VibrationHelper instance = new VibrationHelper();
    /**
     * Timings in milliseconds: wait 100, vibrate 2000, pause 1000, vibrate 1000, pause 3000.
     */
    public static final long[] defaultPattern = {100, 2000, 1000, 1000, 3000};

    public static final void cancelVibration(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void vibrateDefault(Context context) {
        vibratePattern(context, defaultPattern);
    }

    public static final void vibratePattern(Context context, long[] pattern) {
        try {
            // Fall back to the default pattern when none is given
            long[] vibrationPattern = (pattern == null || pattern.length == 0) ? defaultPattern : pattern;
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Repeat index -1 plays the pattern once without looping.
                    vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
                } else {
                    vibrator.vibrate(vibrationPattern, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
