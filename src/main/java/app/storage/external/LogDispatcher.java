/*
 * Forwards each log call to the static delegate logger and drops the message when no delegate is
 * set; INSTANCE is the shared entry point the storage classes log through.
 */
package app.storage.external;

public final class LogDispatcher implements Logger {

    /**
     * Each method copies this into a local, so the null check and the call use the same reference.
     */
    public static Logger delegate;
    public static final LogDispatcher INSTANCE = new LogDispatcher();

    @Override
    public void warn(String tag, String msg, Throwable exception) {
        Logger logger = delegate;
        if (logger != null) {
            logger.warn(tag, msg, exception);
        }

    }

    @Override
    public void d(String tag, String msg) {
        Logger logger = delegate;
        if (logger != null) {
            logger.d(tag, msg);
        }

    }

    @Override
    public void e(String tag, String msg) {
        Logger logger = delegate;
        if (logger != null) {
            logger.e(tag, msg);
        }

    }

    @Override
    public void i(String tag, String msg) {
        Logger logger = delegate;
        if (logger != null) {
            logger.i(tag, msg);
        }

    }
}
