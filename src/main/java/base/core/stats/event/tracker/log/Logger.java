package base.core.stats.event.tracker.log;

/** The same log front as app.log.Logger under the name these callers import. */
public final class Logger {
    public static void debug(String tag, String msg) { app.log.Logger.debug(tag, msg); }
    public static void log(String tag, String msg) { app.log.Logger.log(tag, msg); }
    public static void info(String tag, String msg) { app.log.Logger.info(tag, msg); }
    public static void error(String tag, String msg) { app.log.Logger.error(tag, msg); }
}
