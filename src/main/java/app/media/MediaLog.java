package app.media;

import android.util.Log;

/** The media module's log. */
public final class MediaLog {
    public static final String TAG = "MediaStore";

    private MediaLog() {
    }

    /** Whether the media module works through scoped storage on this device. */
    public static boolean isEnabled() {
        return MediaKt.isScopedStorage();
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /** Kotlin default-argument form: bit 2 of mask leaves e out. */
    public static void warn(String msg, Throwable e, int mask, Object unused) {
        Log.w(TAG, msg, (mask & 2) != 0 ? null : e);
    }

    /** A path that names a media-store or document URI rather than a file. */
    public static boolean isMediaPath(String path) {
        return path != null && path.startsWith("content://");
    }
}
