package common.base.util.core.debug.log;

import android.util.Log;

/** Debug log of the splash screen. */
public final class Logger {
    private Logger() {}

    public static void DebugLogger(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
