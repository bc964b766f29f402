/*
 * Keeps one prayer-minute task and posts it on the main looper 60 seconds after each
 * scheduleUpdate call. Any earlier posting of the task is cancelled first, so repeated calls leave
 * one pending. The task is built from the context passed in when it is first needed.
 */
package app.homewidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.widget.task.UpdatePrayerMinuteTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posts the widget update task to the main thread after a delay.
 */
public final class WidgetUpdateScheduler {

    public static final WidgetUpdateScheduler INSTANCE = new WidgetUpdateScheduler();

    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by obtainRunnable; once set it is reused, and later contexts are ignored.
     */
    public static UpdatePrayerMinuteTask pendingUpdate;

    public Runnable obtainRunnable(Context appContext) {
        if (pendingUpdate == null) {
            pendingUpdate = new UpdatePrayerMinuteTask(appContext);
        }
        return pendingUpdate;
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void cancelPending() {
        removeCallbacks(pendingUpdate);
    }

    public void postWithDelay(Runnable runnable, long delayMillis) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // Removing first makes a repeat call restart the delay instead of stacking a second run.
        removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMillis);
    }

    public void scheduleUpdate(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Runnable runnable = obtainRunnable(appContext);
        postWithDelay(runnable, 60_000L);
    }
}
