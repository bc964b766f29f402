package app.common.install.api.util;

import android.content.Context;

import app.base.AppContext;

public final class Paths2 {
    private Paths2() {
    }

    /** The installed APK's path, or null before the start has set the context. */
    public static String getApkPath() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getApplicationInfo().sourceDir;
    }
}
