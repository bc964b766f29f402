package base.log;

import android.util.Log;

/** Tagged log with printf-style arguments. */
public final class AppLog {
    private AppLog() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }
}
