package ad.support;

import android.util.Log;

/** Log of the own ad SDK's views and requests (tag "FlatAd" unless one is given). */
public final class Logger {
    private static final String TAG = "FlatAd";

    private Logger() {}

    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void log(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(Throwable t) { Log.e(TAG, String.valueOf(t), t); }
}
