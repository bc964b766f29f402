/*
 * Logging calls by level: warning with throwable, debug, error, info.
 */
package app.storage.external;

public interface Logger {

    void warn(String tag, String msg, Throwable exception);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);
}
