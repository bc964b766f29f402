package app.log;

import android.util.Log;

/**
 * The app's tagged logger; the many Logger imports of the tree point here. Lines go to logcat.
 */
public final class Logger {
    private Logger() {}

    public static void trace(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void info(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }

    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
