/*
 * Redraws home-screen athkar widgets with a line of text and a rounded image. updateWidget starts
 * one coroutine and goes through the widget ids in order. Each id goes to the medium or large
 * builder according to the style. Each builder loads the image on the IO dispatcher through
 * loadIconBitmap, fills a RemoteViews with the text, the image and a click PendingIntent that
 * carries the athkar type and id, and then pushes it to AppWidgetManager.
 */
package app.widget.athkar

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.RemoteViews
import app.widget.size.WidgetSize
import app.widget.util.WidgetIntentHelper
import com.selbelix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HomeWidgetAthkarHelper {
    fun updateWidget(
        context: Context,
        style: String,                    // MEDIUM / LARGE
        type: String,                     // click action
        appWidgetIds: IntArray,
        text: String,                     // Athkar text
        imageRes: String,                 // image name
        athkarType: Int,                 // athkar type
        id: Int                         // athkar id
    ) {
        // updateWidget returns as soon as the coroutine is launched, so the widgets are redrawn
        // later, inside the scope that WidgetIntentHelper provides.
        val scope = WidgetIntentHelper.instance.getScope()

        scope.launch {
            // Ids are handled one after another in a single coroutine, so a slow image load delays
            // every later id. An empty array does nothing, and a style that matches neither size
            // value leaves that widget untouched.
            appWidgetIds.forEach { appWidgetId ->
                when (style) {
                    WidgetSize.MEDIUM.value -> {
                        // The athkar text is passed under the parameter name adhanName, and the
                        // click action is passed as action.
                        exeUpdateWidgetMedium(
                            context = context,
                            action = type,
                            appWidgetId = appWidgetId,
                            adhanName = text,
                            drawableName = imageRes,
                            athkarType = athkarType,
                            athkarId = id
                        )
                    }

                    WidgetSize.LARGE.value -> {
                        exeUpdateWidgetLarge(
                            context = context,
                            action = type,
                            appWidgetId = appWidgetId,
                            adhanName = text,
                            drawableName = imageRes,
                            athkarType = athkarType,
                            athkarId = id
                        )
                    }
                }
            }
        }
    }

    suspend fun exeUpdateWidgetMedium(
        context: Context,
        action: String,
        appWidgetId: Int,
        adhanName: String,
        drawableName: String,
        athkarType: Int,
        athkarId: Int
    ) {
        // Sizes are fixed in dp and converted to pixels for the device, so the medium image is
        // always 250 by 110 dp with 20 dp corners, whatever size the widget actually has.
        val widthPx = WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        val heightPx = WidgetIntentHelper.instance.dpToPx(context, 110f).toInt()
        val radiusPx = WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()
        Log.i("HomeWidgetAthkar","exeUpdateWidgetMedium imageRes:${drawableName}")
        val logoBmp = loadIconBitmap(context, drawableName, widthPx, heightPx, radiusPx)
        val widgetId =WidgetSize.MEDIUM
        val views = RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_athkar_medium
        )
        // The intent is keyed by the size value, the action, the widget id and the tag "athkar".
        // athkarType and athkarId are turned into strings, so the receiver gets both numbers as
        // text.
        val rootAction = WidgetIntentHelper.instance.createPendingIntent(
            context,
            widgetId.value,
            action,
            appWidgetId,
            "athkar",
            mapOf("athkarType" to athkarType.toString(), "id" to athkarId.toString())
        )
        views.setOnClickPendingIntent(R.id.appwidgetAthkarRoot, rootAction)
        views.setTextViewText(R.id.appWidgetAthkarTv, adhanName)
        views.setImageViewBitmap(R.id.appWidgetAthkarIv, logoBmp)

        // updateAppWidget replaces the whole view for this id, so the click intent, text and image
        // must all be set again on every call.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    suspend fun exeUpdateWidgetLarge(
        context: Context,
        action: String,
        appWidgetId: Int,
        adhanName: String,
        drawableName: String,
        athkarType: Int,
        athkarId: Int
    ) {
        // This is the same as the medium path except for the square 250 by 250 dp image and the
        // large layout.
        val widthPx = WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        val heightPx = WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        val radiusPx = WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()

        val logoBmp = loadIconBitmap(context, drawableName, widthPx, heightPx, radiusPx)
        val widgetId =WidgetSize.LARGE
        val views = RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_athkar_large
        )
        val rootAction = WidgetIntentHelper.instance.createPendingIntent(
            context,
            widgetId.value,
            action,
            appWidgetId,
            "athkar",
            mapOf("athkarType" to athkarType.toString(), "id" to athkarId.toString())
        )
        views.setOnClickPendingIntent(R.id.appwidgetAthkarRoot, rootAction)
        views.setTextViewText(R.id.appWidgetAthkarTv, adhanName)
        views.setImageViewBitmap(R.id.appWidgetAthkarIv, logoBmp)

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    /**
     * withContext moves the work to the IO dispatcher and suspends the caller until
     * loadRoundedIcon returns the bitmap.
     */
    suspend fun loadIconBitmap(
        context: Context,
        iconName: String,
        width: Int,
        height: Int,
        mCorner: Int
    ): Bitmap = withContext(Dispatchers.IO) {
        WidgetIntentHelper.instance.loadRoundedIcon(
            context,
            iconName,
            width,
            height,
            mCorner
        )
    }
}
