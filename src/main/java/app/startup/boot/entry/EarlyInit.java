package app.startup.boot.entry;

import android.os.SystemClock;

/**
 * Runs when the Application class loads, before anything else of the app: notes the start time.
 */
public final class EarlyInit {
    /** SystemClock.uptimeMillis() when the Application class was loaded; 0 before. */
    public static volatile long startUptime;

    private EarlyInit() {}

    public static void run() {
        if (startUptime == 0L) startUptime = SystemClock.uptimeMillis();
    }
}
