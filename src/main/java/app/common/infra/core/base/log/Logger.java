package app.common.infra.core.base.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
