package app.stats.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.common.log.Logger;

/** The statistics pipeline's helpers: version facts, its log, its worker thread. */
public final class StatisticsUtils {
    private static final String TAG = "statistics";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Handler work;

    private StatisticsUtils() {
    }

    private static synchronized Handler work() {
        if (work == null) {
            HandlerThread thread = new HandlerThread("statistics");
            thread.start();
            work = new Handler(thread.getLooper());
        }
        return work;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static void logMessage(String message) {
        Logger.debug(TAG, message);
    }

    public static void logAdd(String message) {
        Logger.debug(TAG, message);
    }

    public static void postToMain(Runnable task) {
        main.post(task);
    }

    public static void postToWork(Runnable task) {
        work().post(task);
    }

    public static void postToWorkDelayed(Runnable task, long delayMs) {
        work().postDelayed(task, delayMs);
    }

    public static void removeFromWork(Runnable task) {
        work().removeCallbacks(task);
    }
}
