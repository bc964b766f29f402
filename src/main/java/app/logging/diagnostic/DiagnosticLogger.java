/*
 * Holds one lazily created shared LogManager plus static helpers that format diagnostic and
 * failure messages onto a caller-supplied Logger. The failure helpers come in warn and error pairs
 * with identical text, so callers choose severity by choosing the method.
 */
package app.logging.diagnostic;

import core.log.DiskSpaceProbe;
import core.log.LogManager;
import core.log.Logger;

public final class DiagnosticLogger {
    public static final Object lock = new Object();
    /**
     * Volatile so that a LogManager assigned under the lock is seen fully built by threads that
     * read it without locking.
     */
    public static volatile LogManager logger = null;

    /**
     * Double-checked locking: the unlocked first check skips the lock once the field is set, and
     * the second check inside stops two racing threads from each creating a manager.
     */
    public static LogManager getLogger() {
        if (logger == null) {
            synchronized (lock) {
                if (logger == null) {
                    logger = DiskSpaceProbe.createLogManager();
                }
            }
        }
        return logger;
    }

    public static void logDebugMessage(Logger log, String message) {
        log.debug("Kochava Diagnostic - " + message);
    }

    /**
     * Writes the generic failure line at warn, then the throwable itself; logUnknownException is
     * the error-level twin.
     */
    public static void logException(Logger log, String operation, Throwable throwable) {
        logFailure(log, operation, "unknown exception occurred");
        log.warn(throwable);
    }

    public static void logFailure(Logger log, String operation, String reason) {
        log.warn(operation + " failure, " + reason);
    }

    /**
     * A null detail is left off; for example "init", "key", "too long" gives "init failure,
     * parameter 'key' is invalid too long".
     */
    public static void logInvalidParameter(Logger log, String operation, String parameter, String detail) {
        String message = operation + " failure, parameter '" + parameter + "' is invalid";
        if (detail != null) {
            message = message + " " + detail;
        }
        log.warn(message);
    }

    public static void logInvalidParameterError(Logger log, String operation, String parameter, String detail) {
        String message = operation + " failure, parameter '" + parameter + "' is invalid";
        if (detail != null) {
            message = message + " " + detail;
        }
        log.error(message);
    }

    public static void logMessage(Logger log, String message) {
        log.info("Kochava Diagnostic - " + message);
    }

    public static void logTruncation(int maxLength, Logger log, String operation, String parameter) {
        log.error(operation + " parameter '" + parameter + "' exceeds maximum length of " + maxLength + " and will be truncated");
    }

    public static void logUnknownException(Logger log, String operation, Throwable throwable) {
        logFailureError(log, operation, "unknown exception occurred");
        log.error(throwable);
    }

    public static void logFailureError(Logger log, String operation, String reason) {
        log.error(operation + " failure, " + reason);
    }
}
