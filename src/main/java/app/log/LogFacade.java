/*
 * Static entry point that forwards every logging call to the shared tree field, which starts as a
 * DefaultLogTree. plant() registers a sink with that tree after a null check through OpenAdState.
 */
package app.log;

public final class LogFacade {
    /**
     * Public and mutable, so assigning a new tree redirects all later calls. Sinks planted before
     * are not handed to the new tree by this class.
     */
    public static LogTree tree = new DefaultLogTree();

    public static void plant(LogSink sink) {
        OpenAdState.checkNotNull(sink);
        tree.plant(sink);
    }

    public static void verbose(String message, Object... args) {
        tree.verbose(message, args);
    }

    public static void error(String message, Object... args) {
        // This form passes a null throwable to the tree.
        tree.error(null, message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        tree.error(throwable, message, args);
    }

    public static void debug(String message, Object... args) {
        tree.debug(message, args);
    }

    public static void wtf(String message) {
        tree.wtf(message);
    }

    public static void log(int priority, String format, String message, Throwable stackTrace) {
        tree.log(priority, format, message, stackTrace);
    }

    public static void trace(String message, Object... args) {
        tree.trace(message, args);
    }

    public static void info(String message, Object... args) {
        tree.info(message, args);
    }

    public static void warn(String message, Object... args) {
        tree.warn(message, args);
    }

    public static void fatal(String message) {
        tree.fatal(message);
    }
}
