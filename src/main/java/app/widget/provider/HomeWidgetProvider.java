/*
 * Forwards each AppWidgetProvider lifecycle callback to the shared HomeWidgetDelegate, tagged with
 * the style string the concrete subclass returns from getWidgetStyle. Each override runs the
 * superclass handler first. It then dispatches only when the context, and for onReceive also the
 * intent, is non-null. The AppWidgetManager and newOptions-free arguments are passed through as
 * given, but the manager itself is never forwarded.
 */
package app.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.widget.delegate.HomeWidgetDelegate;

public abstract class HomeWidgetProvider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchOptionsChanged(context, appWidgetId, newOptions, getWidgetStyle());
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchDeleted(context, appWidgetIds, getWidgetStyle());
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchDisabled(context, getWidgetStyle());
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchEnabled(context, getWidgetStyle());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider's onReceive routes standard widget broadcasts to onUpdate, onDeleted
        // and the other callbacks. Those dispatches therefore happen first, and
        // dispatchIntentReceived then sees the same intent again, as it sees every intent.
        super.onReceive(context, intent);

        if (context != null && intent != null) {
            HomeWidgetDelegate.instance.dispatchIntentReceived(context, intent, getWidgetStyle());
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchRestored(context, oldWidgetIds, newWidgetIds, getWidgetStyle());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (context != null) {
            HomeWidgetDelegate.instance.dispatchUpdate(context, appWidgetIds, getWidgetStyle());
        }
    }

    /**
     * Called on every dispatch. The helpers in this package match style strings against small,
     * medium and large, and fall back to small for anything else.
     */
    public abstract String getWidgetStyle();
}
