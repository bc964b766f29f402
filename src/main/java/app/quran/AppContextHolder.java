/*
 * Holds one process-wide Android Context in a static field; setContext must be called before
 * getContext, whose null check throws if no context is set.
 */
package app.quran;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppContextHolder {
    public static Context context;

    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public final Context getContext() {
        Context context2 = context;
        Intrinsics.checkNotNull(context2);
        return context2;
    }

    public final void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
