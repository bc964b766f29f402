/*
 * Renders the placeholder widget. It picks an empty layout by size style, attaches a click
 * PendingIntent that jumps to home_widget_list with an empty type, and pushes the views to
 * AppWidgetManager for a single widget id.
 */
package app.widget.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.selbelix.R;

import kotlin.jvm.internal.Intrinsics;

import app.widget.size.WidgetSize;

public final class EmptyWidgetUtils {

    public final static EmptyWidgetUtils instance = new EmptyWidgetUtils();

    /**
     * areEqual accepts null, so a null or unknown style, like "tiny", falls through to the small
     * layout.
     */
    public final int getLayoutRes(String style) {
        return (
            Intrinsics.areEqual(style, WidgetSize.SMALL.getValue())
        ) ? R.layout.home_widget_layout_empty_small
            : Intrinsics.areEqual(style, WidgetSize.MEDIUM.getValue())
                ? R.layout.home_widget_layout_empty_medium
                : Intrinsics.areEqual(style, WidgetSize.LARGE.getValue())
                    ? R.layout.home_widget_layout_empty_large
                    : R.layout.home_widget_layout_empty_small;
    }

    public final void showWidget(Context context, String style, int appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");

        Log.i(
            "EmptyHomeWidgetUtils",
            "handleHomeWidget called... style:" + style + ", appWidgetId:" + appWidgetId
        );

        int layoutId = getLayoutRes(style);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        // The appWidgetId is both the request code and part of the data URI, so each placeholder
        // widget gets its own PendingIntent.
        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
            context,
            style,
            "",
            appWidgetId,
            "home_widget_list",
            null
        );

        remoteViews.setOnClickPendingIntent(R.id.hw_home_widget_empty, pendingIntent);

        AppWidgetManager
        .getInstance(context)
        .updateAppWidget(appWidgetId, remoteViews);
    }
}
