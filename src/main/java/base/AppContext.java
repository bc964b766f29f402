package base;

import android.content.Context;

/** The running Application, as the platform's ActivityThread knows it (null before it exists). */
public final class AppContext {
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
