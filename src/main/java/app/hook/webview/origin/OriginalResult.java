package app.hook.webview.origin;

/**
 * The hooked callback's original result, handed by the caller to the hook on the same thread:
 * {@code OriginalResult.set(result)} before the hook runs; get() gives false when none was set.
 */
public final class OriginalResult {
    private static final ThreadLocal<Object> RESULT = new ThreadLocal<>();

    private OriginalResult() {}

    public static void set(Object result) {
        RESULT.set(result);
    }

    public static Object get() {
        Object r = RESULT.get();
        return r == null ? Boolean.FALSE : r;
    }
}
