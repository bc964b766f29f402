package app.base;

import android.content.Context;

import app.config3.AppConfig;

/** The application context for code that has none at hand; the start sets it. */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return AppConfig.isDebug;
    }
}
