/*
 * Builds the list shapes a channel reply carries: a one-element list for a success, or a
 * three-element list describing an error.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class ErrorResults {

    public static final List errorReply(Throwable error) {
        return wrapError(error);
    }

    public static final List resultReply(Object result) {
        return wrapResult(result);
    }

    // error type, message and details for a channel reply
    public static final List<Object> wrapError(Throwable error) {
        // Elements: the simple class name, toString, then the cause and the full stack trace
        // joined into one string.
        return kotlin.collections.CollectionsKt.listOf(new Object[]{error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error)});
    }

    public static final List<Object> wrapResult(Object result) {
        return kotlin.collections.CollectionsKt.listOf(result);
    }
}
