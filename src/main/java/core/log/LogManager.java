package core.log;

import android.util.Log;

import app.tracking.core.log.internal.ClassLogger;

/** Builds the tracker's loggers; each writes to android.util.Log at or above the manager's level. */
public final class LogManager {
    /** android.util.Log priority: lines below it are dropped. */
    public volatile int level = Log.INFO;

    public ClassLogger buildClassLogger(String sdk, String name) {
        return new ClassLogger(this, sdk + "/" + name);
    }

    public Logger buildLogger(String sdk, String name) {
        return buildClassLogger(sdk, name);
    }

    public void print(int priority, String tag, Object message) {
        if (priority < level) return;
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(priority, tag, text);
    }
}
