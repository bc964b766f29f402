/*
 * Turns home-screen widget lifecycle callbacks into background WorkManager jobs that redraw or
 * clean up widgets. init stores the application context, clears the pin flag and registers the
 * singleton with the delegate, so it has to run before callbacks arrive; onRequestWidgetTimeout
 * depends on the stored context. onRequestPinAppWidget asks the launcher to pin a widget and sets
 * pinRequested. While that flag is set, onUpdate skips its update, and the success or timeout
 * callback clears it. Updates and deletions are both sent as one-time work requests whose input
 * data carries style, type and widget ids.
 */
package app.homewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.selbelix.home_widget.receive.RequestAppWidgetReceiver;
import com.selbelix.home_widget.worker.DeleteHomeWidgetWorker;
import com.selbelix.home_widget.worker.UpdateHomeWidgetWorker;

import app.homewidget.receiver.HomeWidgetReceiverPlugin;
import app.widget.callback.HomeWidgetCallback;
import app.widget.delegate.HomeWidgetDelegate;
import app.widget.util.WidgetProviderResolver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class HomeWidgetController implements HomeWidgetCallback {

    /**
     * Application context stored by init and used by onRequestWidgetTimeout, which gets no context
     * of its own; it stays null until init has run.
     */
    public static Context appContext;
    /**
     * Set once a pin request has reached the launcher and cleared by the pin success or timeout
     * callbacks or by init; while true, onUpdate enqueues nothing and leaves the redraw to
     * onRequestWidgetSuccess.
     */
    public static boolean pinRequested = false;
    /**
     * Shared instance; init registers this same object as the delegate's listener.
     */
    public static final HomeWidgetController INSTANCE = new HomeWidgetController();

    /**
     * Only logs; enabling a style starts no work.
     */
    @Override
    public void onEnabled(Context context, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Log.i("HomeWidgetController", Intrinsics.stringPlus("onEnabled called... style:", style));
    }

    /**
     * Acts only from Android 8.0 (API 26), where AppWidgetManager supports pin requests; on older
     * versions nothing happens and pinRequested keeps its value.
     */
    @Override
    public void onRequestPinAppWidget(Context context, String style, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class providerClass;
                WidgetProviderResolver resolver = WidgetProviderResolver.instance;
                providerClass = resolver.getProviderClass(style);
                Intent intent = new Intent(context, RequestAppWidgetReceiver.class);
                // Style and type travel in the data URI so RequestAppWidgetReceiver knows which
                // widget was asked for; because PendingIntent matching compares data, each
                // style/type pair also gets its own pending intent.
                intent.setData(Uri.parse("selbelix://" + style + "/" + type));
                intent.setAction("com.selbelix.home_widget.action.request_widget");
                // FLAG_MUTABLE gives the PendingIntent an explicit mutability, which newer
                // Android versions require, and lets the system add the pinned widget id.
                int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag |= PendingIntent.FLAG_MUTABLE;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses a pending intent that has the
                // same action and URI instead of creating another.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, flag);
                ComponentName name = new ComponentName(context, providerClass);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                Log.i("HomeWidgetController",
                        Intrinsics.stringPlus("requestPinAppWidget called... isSupported:",
                                appWidgetManager.isRequestPinAppWidgetSupported()));
                // The broadcast is the success callback the launcher fires once the user places
                // the widget; the boolean only reports whether the request was handed over, not
                // whether a widget was added.
                boolean result = appWidgetManager.requestPinAppWidget(name, null, broadcast);
                Log.i("HomeWidgetController", Intrinsics.stringPlus("requestPinAppWidget end... result:", result));
                // Set whatever result is, so onUpdate stays suppressed until a success or timeout
                // callback or init clears the flag.
                pinRequested = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, int[] appWidgetIds, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        String widgetIdsStr = Arrays.toString(appWidgetIds);
        Intrinsics.checkNotNullExpressionValue(widgetIdsStr, "toString(this)");
        Log.i("HomeWidgetController", "onUpdate called... style:" + style + ", appWidgetIds:" + widgetIdsStr);
        // While a pin is pending the system update is dropped; the success callback then enqueues
        // its own update that carries the real type.
        updateIfNotPinning(context, appWidgetIds, style);
    }

    @Override
    public void onOptionsChanged(Context context, Integer appWidgetId, Bundle newOptions, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Log.i("HomeWidgetController", "onAppWidgetOptionsChanged called... style:" + style + ", appWidgetId:" + appWidgetId);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Log.i("HomeWidgetController", "onRestored called... style:" + style + ", oldWidgetIds:" + oldWidgetIds + ", newWidgetIds:" + newWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(style, "style");
        Log.i("HomeWidgetController", "onReceive called... style:" + style + ", action:" + intent.getAction());
    }

    /**
     * With a non-blank appWidgetId only that widget is refreshed; otherwise every widget bound to
     * the style's provider is. For example "12" gives ids [12], while "" uses getAppWidgetIds for
     * the provider.
     */
    @Override
    public void onWidgetAdded(Context context, String style, String type, String appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(appWidgetId, "appWidgetId");
        try {
            Class providerClass;
            WidgetProviderResolver resolver = WidgetProviderResolver.instance;
            providerClass = resolver.getProviderClass(style);
            ComponentName name = new ComponentName(context, providerClass);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);
            if (!StringsKt.isBlank(appWidgetId)) {
                // A non-numeric id throws NumberFormatException, which the catch below prints, so
                // no update is enqueued.
                appWidgetIds = new int[]{Integer.parseInt(appWidgetId)};
            }
            updateWidgets(context, appWidgetIds, style, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        String widgetIdsStr = Arrays.toString(appWidgetIds);
        Intrinsics.checkNotNullExpressionValue(widgetIdsStr, "toString(this)");
        Log.i("HomeWidgetController", "onDeleted called... style:" + style + ", appWidgetIds:" + widgetIdsStr);
        // deleteWidgets ignores null ids; otherwise the cleanup runs in the background.
        deleteWidgets(context, appWidgetIds);
    }

    @Override
    public void onRequestWidgetTimeout(String style, String type) {
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Log.i("HomeWidgetController", "requestPinAppWidgetFail called... style:" + style + ", type:" + type);
        // Clearing the flag lets later onUpdate calls enqueue updates again.
        pinRequested = false;
        // Uses the context stored by init, because this callback receives none.
        HomeWidgetReceiverPlugin.WidgetBroadcaster.sendRequestWidgetFail(appContext, style, type);
    }

    @Override
    public void onDisabled(Context context, String style) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Log.i("HomeWidgetController", Intrinsics.stringPlus("onDisabled called... style:", style));
    }

    @Override
    public void onRequestWidgetSuccess(Context context, int[] appWidgetIds, String style, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        String widgetIdsStr = Arrays.toString(appWidgetIds);
        Intrinsics.checkNotNullExpressionValue(widgetIdsStr, "toString(this)");
        Log.i("HomeWidgetController", "requestPinAppWidgetSuccess called... style:" + style + ", type:" + type + ", appWidgetIds:" + widgetIdsStr);
        pinRequested = false;
        // Enqueues with the pinned widget's type (onUpdate passes an empty type), then broadcasts
        // the success together with the new ids.
        enqueueUpdate(context, appWidgetIds, style, type);
        HomeWidgetReceiverPlugin.WidgetBroadcaster.sendRequestWidgetSuccess(context, style, type, appWidgetIds);
    }

    /**
     * Enqueues a one-time DeleteHomeWidgetWorker job with the ids under the key appWidgetIds; a
     * null array enqueues nothing.
     */
    public void deleteWidgets(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(DeleteHomeWidgetWorker.class);
            Data.Builder builder = new Data.Builder();
            builder.putIntArray("appWidgetIds", appWidgetIds);
            request.setInputData(builder.build());
            WorkManager.getInstance(context).enqueue(request.build());
        }
    }

    /**
     * Skips null ids, a blank style or a pending pin, and sends an empty type because the system
     * update callback carries none.
     */
    public void updateIfNotPinning(Context context, int[] appWidgetIds, String style) {
        if (appWidgetIds != null && !StringsKt.isBlank(style) && !pinRequested) {
            enqueueUpdate(context, appWidgetIds, style, "");
        }
    }

    /**
     * Same checks as updateIfNotPinning without the pin flag, so widget-added refreshes go ahead
     * even while a pin request is pending.
     */
    public void updateWidgets(Context context, int[] appWidgetIds, String style, String type) {
        if (appWidgetIds != null && !StringsKt.isBlank(style)) {
            enqueueUpdate(context, appWidgetIds, style, type);
        }
    }

    /**
     * Stores the context, resets any leftover pin flag and registers this listener with the
     * delegate; callbacks that use appContext need this to have run.
     */
    public void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        Log.i("HomeWidgetController", "init called...");
        appContext = ctx;
        pinRequested = false;
        HomeWidgetDelegate delegate = HomeWidgetDelegate.instance;
        delegate.addListener(this);
    }

    /**
     * The keys style, type and appWidgetIds must match what UpdateHomeWidgetWorker reads; each
     * call enqueues a separate, non-unique job.
     */
    public void enqueueUpdate(Context context, int[] appWidgetIds, String style, String type) {
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(UpdateHomeWidgetWorker.class);
        Data.Builder builder = new Data.Builder();
        builder.putString("style", style);
        builder.putString("type", type);
        builder.putIntArray("appWidgetIds", appWidgetIds);
        request.setInputData(builder.build());
        WorkManager.getInstance(context).enqueue(request.build());
    }
}
