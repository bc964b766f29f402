package app.context;

import android.app.Application;
import android.content.Context;

/**
 * The application context for code that has none at hand; set once by the Application's onCreate.
 */
public final class AppContext {
    private static Application app;
    private static boolean debug;

    private AppContext() {}

    public static void init(Application application, boolean isDebug) {
        app = application;
        debug = isDebug;
    }

    public static Context get() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }
}
