/*
 * Logging contract behind LogFacade. plant() adds a LogSink, and each level method emits a
 * message, as does log() with an explicit priority and tag.
 */
package app.log;

public interface LogTree {

    void plant(LogSink logSink);

    void verbose(String message, Object... args);

    void error(Throwable t, String message, Object... args);

    void debug(String message, Object... args);

    void wtf(String message);

    void log(int priority, String tag, String message, Throwable t);

    void trace(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void fatal(String message);
}
