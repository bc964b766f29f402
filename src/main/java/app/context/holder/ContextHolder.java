/*
 * Keeps a process-wide Context in static fields. init sets it once, a strict getter reads it, and
 * a lenient getter prefers the fallback.
 */
package app.context.holder;

import android.content.Context;

import java.util.Objects;

public class ContextHolder {
    public static Context context;
    public static Context fallbackContext;

    public ContextHolder() {
    }

    public static Context getContext() {
        return Objects.requireNonNull(context, "Context is null , must init first!");
    }

    public static Context getContextOrDefault() {
        return fallbackContext == null ? context : fallbackContext;
    }

    /**
     * Only the first call stores anything, and it keeps the application context, so later calls
     * are ignored.
     */
    public static void init(Context context) {
        if (ContextHolder.context == null) {
            ContextHolder.context = context.getApplicationContext();
        }
    }
}
