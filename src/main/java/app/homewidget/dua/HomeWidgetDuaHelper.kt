/*
 * Builds and pushes the contents of a dua home-screen widget in a medium or a large layout.
 * updateWidget launches one coroutine on the scope held by WidgetIntentHelper.instance and, for
 * each widget id in turn, calls the builder whose WidgetSize value equals the style string. Each
 * builder converts fixed dp sizes to pixels and loads a rounded icon on the IO dispatcher. It then
 * fills a RemoteViews with the text and image, attaches a click PendingIntent carrying the
 * category, and hands the views to AppWidgetManager. The two builders differ only in layout
 * resource, icon height and size value.
 */
package app.homewidget.dua

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.RemoteViews
import app.widget.size.WidgetSize
import com.selbelix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HomeWidgetDuaHelper
{
    /**
     * دالة عامة لبناء الويدجت الكبير
     */
    suspend fun  exeUpdateWidgetLarge
                (
                context: Context,
                type: String,
                appWidgetId: Int,
                duaText: String,
                imageRes: String,
                cate:Int,
            )
    {
        // The large icon area is 250 by 250 dp with a 20 dp margin, converted to whole pixels for
        // loadRoundedIcon.
        val wWidth = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        val wheight = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        val wmargin = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()
        // Suspends here until the bitmap has been built off the caller's thread.
        val bitmap = loadIconBitmap(context,imageRes,wWidth,wheight,wmargin)

        val _widgetSize = WidgetSize.LARGE.value

        val rv = RemoteViews(context.packageName, R.layout.appwidget_layout_dua_large)
        // The category is passed as a string under the key "cate", together with the literal
        // "dua_chapter", to createPendingIntent.
        val pendingIntentData = buildMap {
            put("cate", cate.toString())
        }

        //         احصل على PendingIntent العام للفتح
        val openIntent = app.widget.util.WidgetIntentHelper.instance.createPendingIntent(
            context,
            _widgetSize,
            type,
            appWidgetId,
            "dua_chapter",
            pendingIntentData
        )
        rv.setOnClickPendingIntent(R.id.appwidgetDuaRoot, openIntent)
        rv.setTextViewText(R.id.appWidgetDuaTextView,duaText)
        rv.setImageViewBitmap(R.id.appWidgetDuaIv,bitmap)

        //  حدّث الويدجت
        val manager = AppWidgetManager.getInstance(context)
        // updateAppWidget replaces this widget's whole view with rv, so every view set above must
        // be set on each call.
        manager.updateAppWidget(appWidgetId, rv)
    }

    /**
     * دالة عامة لبناء الويدجت المتوسط
     */
    suspend fun  exeUpdateWidgetMedium
                (
                context: Context,
                type: String,
                appWidgetId: Int,
                duaText: String,
                imageRes: String,
                cate:Int,
            )
    {
        val wWidth = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 250f).toInt()
        // The medium icon keeps the 250 dp width and 20 dp margin but is only 110 dp high.
        val wheight = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 110f).toInt()
        val wmargin = app.widget.util.WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()
        Log.i("HomeWidgetDua","exeUpdateWidgetMedium imageRes:"+imageRes)
        val bitmap = loadIconBitmap(context,imageRes,wWidth,wheight,wmargin)

        val _widgetSize = WidgetSize.MEDIUM.value

        val pendingIntentData = buildMap {
            put("cate", cate.toString())
        }

        val rv = RemoteViews(context.packageName, R.layout.appwidget_layout_dua_medium)

        //         احصل على PendingIntent العام للفتح
        val openIntent = app.widget.util.WidgetIntentHelper.instance.createPendingIntent(
            context,
            _widgetSize,
            type,
            appWidgetId,
            "dua_chapter",
            pendingIntentData
        )
        rv.setOnClickPendingIntent(R.id.appwidgetDuaRoot, openIntent)
        rv.setTextViewText(R.id.appWidgetDuaTextView,duaText)
        rv.setImageViewBitmap(R.id.appWidgetDuaIv,bitmap)

        //  حدّث الويدجت
        val manager = AppWidgetManager.getInstance(context)
        manager.updateAppWidget(appWidgetId, rv)
    }

    private suspend  fun loadIconBitmap(context: Context,imageRes:String,w: Int, h: Int,margin: Int): Bitmap
    {
        // Moves the icon loading to Dispatchers.IO and returns its bitmap to the suspended
        // builder.
        return withContext(Dispatchers.IO) {
            app.widget.util.WidgetIntentHelper.instance.loadRoundedIcon(context,imageRes,w, h,margin)

        }
    }
    // Returns at once, and the widgets are updated later inside the launched coroutine.
    fun updateWidget(
        context: Context,
        style: String,
        type:String,
        appWidgetIds:IntArray,
        duaText: String,
        imageRes: String,
        cate:Int,
    ) {

        app.widget.util.WidgetIntentHelper.instance.scope.launch {

            // Ids are processed one after another, and an empty array leads to no update.
            for (appWidgetId in appWidgetIds)
            {
                // A style equal to neither the MEDIUM nor the LARGE value leaves the widget
                // untouched.
                if (style == WidgetSize.MEDIUM.value)
                    exeUpdateWidgetMedium(context,type,appWidgetId,duaText,imageRes,cate)
                else if (style == WidgetSize.LARGE.value)
                    exeUpdateWidgetLarge(context,type,appWidgetId,duaText,imageRes,cate)
            }
        }

    }
}
