package t.n.a.o.coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Provides one shared coroutine exception handler that discards every uncaught exception handed to
 * it.
 */
public final class CoroutineErrorHandler {
    /**
     * Registered under CoroutineExceptionHandler.Key so coroutines find it when looking up an
     * exception handler in their context.
     */
    public static final CoroutineExceptionHandler HANDLER = new SilentExceptionHandler(CoroutineExceptionHandler.Key);

    public static CoroutineExceptionHandler getHandler() {
        return HANDLER;
    }

    /**
     * Swallows uncaught coroutine exceptions.
     */
    private static final class SilentExceptionHandler extends AbstractCoroutineContextElement
            implements CoroutineExceptionHandler {
        SilentExceptionHandler(CoroutineContext.Key<?> key) {
            super(key);
        }

        /**
         * Empty body: the exception is neither logged nor rethrown, so the failure is dropped
         * silently.
         */
        @Override
        public void handleException(CoroutineContext context, Throwable throwable) {
        }
    }
}
