package app.tracking.core.log.internal;

import android.util.Log;

import core.log.LogManager;
import core.log.Logger;

/** A logger named for one class of the tracker. */
public final class ClassLogger implements Logger {
    private final LogManager manager;
    public final String tag;

    public ClassLogger(LogManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override public void debug(Object message) { manager.print(Log.DEBUG, tag, message); }

    @Override public void info(Object message) { manager.print(Log.INFO, tag, message); }

    @Override public void warn(Object message) { manager.print(Log.WARN, tag, message); }

    @Override public void error(Object message) { manager.print(Log.ERROR, tag, message); }
}
