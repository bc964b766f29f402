/*
 * Fans widget events out to registered HomeWidgetCallback listeners and times pin requests, using
 * static state shared through one instance. requestPinAppWidget notifies listeners, then
 * requestWidgetStatus stores style and type in statusTask and posts it to the main-thread handler
 * with a 10-second delay. If dispatchUpdate then arrives with non-null ids and a matching style,
 * handleRequestResult removes the posted task, listeners get onUpdate and then
 * onRequestWidgetSuccess, and the task is reset. Otherwise the posted task is left to run with
 * timeoutAction, which points at notifyStatusListeners. Only one request is tracked at a time, so
 * a new request replaces the previous style and type.
 */
package app.widget.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.widget.callback.HomeWidgetCallback;
import app.widget.task.PendingWidgetTask;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class HomeWidgetDelegate {
    private static final String TAG = "HomeWidgetDelegate";
    public static final HomeWidgetDelegate instance = new HomeWidgetDelegate();

    /**
     * Bound to the main looper, so the posted timeout always runs on the UI thread, whichever
     * thread posted it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the style and type of the one pending request. It is also the Runnable posted to
     * handler, which is why removeCallbacks takes statusTask.
     */
    public static final PendingWidgetTask statusTask = new PendingWidgetTask();
    /**
     * Shared by all callers and iterated directly by every dispatch loop. A listener that
     * registers a new listener from inside a callback therefore triggers
     * ConcurrentModificationException.
     */
    public static final ArrayList<HomeWidgetCallback> listeners = new ArrayList<>();

    public static final Runnable timeoutAction = HomeWidgetDelegate::notifyStatusListeners;
    /**
     * Uses elapsedRealtime, so the measured duration is unaffected by changes to the wall clock.
     */
    public static long requestStartTime = 0L;

    /**
     * Ignores null and any listener already present by equals, so registering the same object
     * twice still gives one callback per event.
     */
    public final void addListener(@Nullable HomeWidgetCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    /**
     * An request is initiated, but no successful or failed callbacks have been received.
     * */
    public static void notifyStatusListeners() {
        // When reached through the posted task, this logs roughly the 10,000 ms delay.
        instance.logRequestDuration();
        // Read from the shared task, so both values describe only the most recent request.
        String style = statusTask.getStyle();
        String type = statusTask.getType();
        for (HomeWidgetCallback callback : listeners) {
            callback.onRequestWidgetTimeout(style, type);
        }
    }

    /**
     * Returns true only while a request is active and the style check passes. Removing the posted
     * callback before cancel() stops a late timeout from firing after success. The task is not
     * reset here, because dispatchUpdate still reads its type afterwards.
     */
    public final boolean handleRequestResult(String style) {
        if (statusTask.isActive() && Intrinsics.areEqual(style, statusTask.getStyle())) {
            handler.removeCallbacks(statusTask);
            statusTask.cancel();
            logRequestDuration();
            return true;
        }
        return false;
    }

    public final void requestWidgetStatus(String style, String type) {
        Log.i(TAG, "exeRequestWidgetStatusTask called...");
        // Captured before scheduling so the logged duration covers the whole window. For example,
        // a success 3200 ms later logs usedTime:3200/ms.
        requestStartTime = SystemClock.elapsedRealtime();

        statusTask.schedule(style, type, timeoutAction);

        // Removing the earlier post first keeps a single pending timeout. A second request made 4
        // s into the first restarts the count at 10 s rather than firing at 6 s.
        handler.removeCallbacks(statusTask);
        handler.postDelayed(statusTask, 10 * 1000L);
    }

    // region 控件事件回调或行为，仅分发事件
    public final void dispatchOptionsChanged(@NotNull Context context, Integer appWidgetId, Bundle bundle, @NotNull String style) {
        // Throws before any listener runs if context or style is null. appWidgetId and bundle are
        // passed through unchecked and may be null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        for (HomeWidgetCallback callback : listeners) {
            callback.onOptionsChanged(context, appWidgetId, bundle, style);
        }
    }

    public final void dispatchUpdate(@NotNull Context context, int[] appWidgetIds, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        // With null ids the method returns early. A pending request stays unresolved, its timeout
        // still fires, and no listener sees onUpdate.
        if (appWidgetIds == null) return;

        // Evaluated before onUpdate so the timeout is cancelled before any listener code runs.
        boolean isRequestWidgetSuccess = handleRequestResult(style);

        // Listeners see onUpdate before onRequestWidgetSuccess, so update handling for the new ids
        // runs first.
        for (HomeWidgetCallback callback : listeners) {
            callback.onUpdate(context, appWidgetIds, style);
        }

        if (isRequestWidgetSuccess) {
            String type = statusTask.getType();
            for (HomeWidgetCallback callback : listeners) {
                callback.onRequestWidgetSuccess(context, appWidgetIds, style, type);
            }
            statusTask.reset();
        }
    }

    public final void dispatchDisabled(@NotNull Context context, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        for (HomeWidgetCallback callback : listeners) {
            callback.onDisabled(context, style);
        }
    }

    public final void dispatchEnabled(@NotNull Context context, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        for (HomeWidgetCallback callback : listeners) {
            callback.onEnabled(context, style);
        }
    }

    public final void dispatchIntentReceived(@NotNull Context context, @NotNull Intent intent, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(style, "style");
        for (HomeWidgetCallback callback : listeners) {
            callback.onReceive(context, intent, style);
        }
    }

    public final void dispatchRestored(@NotNull Context context, int[] oldAppWidgetIds, int[] newAppWidgetIds, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        // Either id array may be null and is forwarded as given.
        for (HomeWidgetCallback callback : listeners) {
            callback.onRestored(context, oldAppWidgetIds, newAppWidgetIds, style);
        }
    }

    public final void dispatchDeleted(@NotNull Context context, int[] appWidgetIds, @NotNull String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        for (HomeWidgetCallback callback : listeners) {
            callback.onDeleted(context, appWidgetIds, style);
        }
    }
    // endregion

    // region 开始 相关事件或行为
    public final void requestPinAppWidget(@NotNull Context context, @NotNull String style, @NotNull String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Log.i(TAG, "requestPinAppWidget called...");
        // Listeners run before the timer starts, so time spent in them counts toward neither the
        // 10-second window nor the logged duration.
        for (HomeWidgetCallback callback : listeners) {
            callback.onRequestPinAppWidget(context, style, type);
        }
        requestWidgetStatus(style, type);
    }

    public final void dispatchWidgetAdded(@NotNull Context context, @NotNull String style, @NotNull String type, @NotNull String appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(appWidgetId, "appWidgetId");
        // Only forwarded. Unlike dispatchUpdate, this does not resolve a pending request.
        for (HomeWidgetCallback callback : listeners) {
            callback.onWidgetAdded(context, style, type, appWidgetId);
        }
    }
    // endregion 结束 事件或行为

    public final void logRequestDuration() {
        // Measured from requestStartTime, which only requestWidgetStatus sets. Each call logs a
        // fresh difference and leaves the start time unchanged.
        long duration = SystemClock.elapsedRealtime() - requestStartTime;
        Log.i(TAG, "isRequestWidgetSuccess called... usedTime:"+duration + "/ms");
    }
}
