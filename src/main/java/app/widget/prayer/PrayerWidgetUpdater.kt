/*
 * Builds and pushes the small, medium and large views of a prayer-time home-screen widget. Each
 * draw method launches a coroutine on WidgetIntentHelper's shared scope, inflates a size-specific
 * layout, wires a click PendingIntent, and fills in prayer names, formatted times, an icon and a
 * rounded background bitmap before calling updateAppWidget. Prayer data comes from prayerEntities,
 * getCurrentPrayer, getNextPrayer and getPrayersWithoutSunrise. The small and large sizes list
 * prayers after the current one, while the medium size lists the two after the next one, with
 * sunrise left out. The large size also binds a GridView to PrayerLarge03GridViewService and tells
 * the manager its data changed.
 */
package app.widget.prayer

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.widget.size.WidgetSize
import app.widget.util.WidgetIntentHelper
import com.selbelix.R
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity
import com.selbelix.home_widget.service.PrayerLarge03GridViewService
import kotlinx.coroutines.launch

/**
 * A Kotlin object, so every widget ID is drawn by this one instance and reads the same prayer
 * state.
 */
object PrayerWidgetUpdater : BaseWidgetPrayerHelper() {

    /**
     * Widget *small*
     */
    override fun drawWidget(
        context: Context,
        type: String,
        appWidgetId: Int,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        logoBitmap: Bitmap?,
        prayerEntity: HomeWidgetPrayerEntity,
        bgImageRes: String,
        extras: Map<*, *>?
    ) {
        // The body runs in a coroutine, so drawWidget returns before the views are built; bitmap
        // loading and the final updateAppWidget all happen inside it.
        WidgetIntentHelper.instance.scope.launch {
            val sizeTag = WidgetSize.SMALL.value
            val remoteViews = RemoteViews(context.packageName, R.layout.appwidget_layout_prayer_small_03)

            // Click on the widget root
            val pendingIntent = WidgetIntentHelper.instance.createPendingIntent(context, sizeTag, type, appWidgetId, "prayer")
            // A tap anywhere on the root fires an intent built from the small size tag, the widget
            // type, its ID and the "prayer" tag.
            remoteViews.setOnClickPendingIntent(R.id.appwidgetPrayerSmallRoot, pendingIntent)

            // 1. Set Logo
            remoteViews.setImageViewBitmap(R.id.appWidgetImageView, logoBitmap)

            // 2. Set Background image
            val bgWidth = WidgetIntentHelper.instance.dpToPx(context, 110f).toInt()
            // Width and height are both 110 dp, so the bitmap is square; toInt truncates, so a
            // density giving 302.5 px yields 302.
            val bgHeight = WidgetIntentHelper.instance.dpToPx(context, 110f).toInt()
            val bgRadius = WidgetIntentHelper.instance.dpToPx(context, 18f).toInt()
            remoteViews.setImageViewBitmap(R.id.appWidgetIvBg, loadIconBitmapSized(context, bgImageRes, bgWidth, bgHeight, bgRadius))

            // 3. Current Prayer Info
            remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerName, prayerEntity.name)
            val formattedTime = formatTime(prayerEntity.time)
            remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerTime, formattedTime)

            // 4. Remaining Prayers List
            val remainingPrayers = remainingPrayers()
            // Only the first prayer after the current one is shown; with none left, INVISIBLE
            // hides the row but keeps its space in the layout.
            if (remainingPrayers.isNotEmpty()) {
                val prayer1 = remainingPrayers[0]
                
                // The label comes from the caller's extras under "strNextPrayer"; with null extras
                // or a non-String value, the TextView is given null and shows no text.
                val prayerUpcoming = extras?.get("strNextPrayer") as? String
                remoteViews.setViewVisibility(R.id.appWidgetItemlayout, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appWidgetTv1Name, prayerUpcoming)
                remoteViews.setTextViewText(R.id.appWidgetTv1Title, prayer1.name)
                
                remoteViews.setTextViewText(R.id.appWidgetTv1Time, formatTime(prayer1.time))

            } else {
                remoteViews.setViewVisibility(R.id.appWidgetItemlayout, View.INVISIBLE)
            }

            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * Get remaining prayers after the current one
     */
    fun remainingPrayers(): List<HomeWidgetPrayerEntity> {
        val allPrayers = prayerEntities
        val currentPrayer = getCurrentPrayer()

        // Find index of current prayer and get what comes after
        val currentIndex = allPrayers.indexOfFirst { it.id == currentPrayer?.id }
        // With six prayers and the current one at index 2, this returns indices 3 to 5; with the
        // current one at index 5, the check 6 < 6 fails and the list is empty.
        return if (currentIndex + 1 < allPrayers.size) {
            // subList is a view backed by allPrayers rather than a separate list.
            allPrayers.subList(currentIndex + 1, allPrayers.size)
        } else {
            emptyList()
        }
    }

    /**
     * Get upcoming prayers after the next prayer
     */
    private fun upcomingPrayers(): List<HomeWidgetPrayerEntity> {
        // Works on the list without sunrise and anchors on the next prayer, not the current one;
        // getNextPrayer is used without a null check.
        val allPrayers = getPrayersWithoutSunrise()
        val nextPrayer = getNextPrayer()

        // Find index of next prayer and get what comes after
        val nextIndex = allPrayers.indexOfFirst { it.id == nextPrayer.id }
        // With five prayers and the next at index 3, only index 4 is returned; an unmatched id
        // gives -1, so the whole list comes back.
        return if (nextIndex + 1 < allPrayers.size) {
            allPrayers.subList(nextIndex + 1, allPrayers.size)
        } else {
            emptyList()
        }
    }

    /**
     * Widget *large*
     */
    override fun drawLargeWidget(
        context: Context,
        type: String,
        appWidgetId: Int,
        islamicDateText: String,
        leftOrLastTimeText: String,
        location: String,
        bgImageRes: String,
        extras: Map<*, *>?
    ) {
        WidgetIntentHelper.instance.scope.launch {
            val sizeTag = WidgetSize.LARGE.value
            val remoteViews = RemoteViews(context.packageName, R.layout.appwidget_layout_prayer_large_03)

            // Show prayers in the GridView
            val svcIntent = Intent(context, PrayerLarge03GridViewService::class.java)
            // Grid cells are not set here; they come from PrayerLarge03GridViewService through
            // this adapter intent.
            remoteViews.setRemoteAdapter(R.id.appwidgetPrayerGridView, svcIntent)

            // Set Template
            val templatePendingIntent = WidgetIntentHelper.instance.createPendingIntent(context, sizeTag, type, appWidgetId, "prayer")
            val backgroundIntent: Intent = Intent().apply {
                action = "com.selbelix.home_widget.action.background"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
            // Grid items supply fill-in intents that merge with this template, and the same
            // PendingIntent also handles taps on the root.
            remoteViews.setPendingIntentTemplate(R.id.appwidgetPrayerGridView, templatePendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.appwidgetPrayerLargeRoot, templatePendingIntent)

            // 2. Current Prayer
            val currentPrayer = getCurrentPrayer()
            // When there is no current prayer, the name, time and icon views keep whatever the
            // layout defines.
            if (currentPrayer != null) {
                remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerName, currentPrayer.name)
                remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerTime, formatTime(currentPrayer.time))

                // The prayer's own icon is loaded at 19 dp, converted to pixels.
                val logoSize = WidgetIntentHelper.instance.dpToPx(context, 19.0f).toInt()
                remoteViews.setImageViewBitmap(R.id.appWidgetImageView, loadIconBitmap(context, currentPrayer.iconRes, logoSize))
            }

            // The large background is 250 by 250 dp with a 20 dp corner radius.
            val bgWidth = WidgetIntentHelper.instance.dpToPx(context, 250.0f).toInt()
            val bgHeight = WidgetIntentHelper.instance.dpToPx(context, 250.0f).toInt()
            val bgRadius = WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()
            remoteViews.setImageViewBitmap(R.id.appWidgetIvBg, loadIconBitmapSized(context, bgImageRes, bgWidth, bgHeight, bgRadius))

            // 4. Remaining Prayers List
            val remainingPrayers = remainingPrayers()
            if (remainingPrayers.isNotEmpty()) {
                val prayer1 = remainingPrayers[0]

                val prayerUpcoming = extras?.get("strNextPrayer") as? String
                // The first prayer after the current one fills the next-prayer row, labelled from
                // "strNextPrayer".
                remoteViews.setViewVisibility(R.id.appWidgetNextRl, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appWidgetTv1Name, prayerUpcoming)
                remoteViews.setTextViewText(R.id.appWidgetTv1Title, prayer1.name)
                remoteViews.setTextViewText(R.id.appWidgetTv1Time, formatTime(prayer1.time))
            } else {
                remoteViews.setViewVisibility(R.id.appWidgetNextRl, View.INVISIBLE)
            }

            // The title above further entries shows only when at least two prayers remain: two
            // remaining show both rows, while one hides this title.
            if (remainingPrayers.size > 1) {
                val prayerUpcoming = extras?.get("strUpcomingPrayer") as? String
                remoteViews.setViewVisibility(R.id.appWidgetTvTitle, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appWidgetTvTitle, prayerUpcoming)
            } else {
                remoteViews.setViewVisibility(R.id.appWidgetTvTitle, View.INVISIBLE)
            }

            // The layout is pushed first and the collection is notified afterwards, so the grid's
            // factory reloads its items against the adapter set above.
            val awm = AppWidgetManager.getInstance(context)
            awm.updateAppWidget(appWidgetId, remoteViews)

            // 通知小部件数据改变
            awm.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidgetPrayerGridView)
        }
    }

    /**
     * Widget *medium*
     */
    override fun drawMediumWidget(
        context: Context,
        type: String,
        appWidgetId: Int,
        islamicDateText: String,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        location: String,
        bgImageRes: String,
        extras: Map<*, *>?
    ) {
        WidgetIntentHelper.instance.scope.launch {
            val sizeTag = WidgetSize.MEDIUM.value
            val remoteViews = RemoteViews(context.packageName, R.layout.appwidget_layout_prayer_medium_03)

            val pendingIntent = WidgetIntentHelper.instance.createPendingIntent(context, sizeTag, type, appWidgetId, "prayer")
            remoteViews.setPendingIntentTemplate(R.id.appwidgetPrayerGridView, pendingIntent)
            // As in the large size, one PendingIntent serves both as the grid item template and as
            // the root click.
            remoteViews.setOnClickPendingIntent(R.id.appwidgetPrayerMediumRoot, pendingIntent)

            // 2. Current Prayer
            val currentPrayer = getNextPrayer()
            remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerName, currentPrayer.name)
            remoteViews.setTextViewText(R.id.appWidgetTextViewPrayerTime, formatTime(currentPrayer.time))

            val logoSize = WidgetIntentHelper.instance.dpToPx(context, 19.0f).toInt()
            remoteViews.setImageViewBitmap(R.id.appWidgetImageView, loadIconBitmap(context, currentPrayer.iconRes, logoSize))
            
            
            val bgWidth = WidgetIntentHelper.instance.dpToPx(context, 250.0f).toInt()
            // The medium background is 250 dp wide by 110 dp high, with a 20 dp corner radius.
            val bgHeight = WidgetIntentHelper.instance.dpToPx(context, 110.0f).toInt()
            val bgRadius = WidgetIntentHelper.instance.dpToPx(context, 20f).toInt()
            // Logs the background resource name each time the medium widget is drawn.
            Log.i("HomeWidgetPrayer03", "exeUpdateWidgetMedium bgImageRes:" + bgImageRes)
            remoteViews.setImageViewBitmap(R.id.appWidgetIvBg, loadIconBitmapSized(context, bgImageRes, bgWidth, bgHeight, bgRadius))

            // 4. Remaining Prayers List
            val upcomingPrayerArr = upcomingPrayers()
            val first = upcomingPrayerArr.firstOrNull()
            val second = upcomingPrayerArr.getOrNull(1)
            
            if (first != null) {
                val prayerUpcoming = extras?.get("strNextPrayer") as? String
                remoteViews.setViewVisibility(R.id.appWidgetItem1, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appWidgetTv1Title, first.name)
                remoteViews.setTextViewText(R.id.appWidgetTv1Name, prayerUpcoming)
                remoteViews.setTextViewText(R.id.appWidgetTv1Time, formatTime(first.time))
            } else {
                // A missing first entry uses GONE, which removes its space, while a missing second
                // entry below uses INVISIBLE, which keeps it.
                remoteViews.setViewVisibility(R.id.appWidgetItem1, View.GONE)
            }

            if (second != null) {
                // The second row's label comes from "strUpcomingPrayer" rather than
                // "strNextPrayer".
                val prayerUpcoming = extras?.get("strUpcomingPrayer") as? String
                remoteViews.setViewVisibility(R.id.appWidgetItem2, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appWidgetTv2Title, second.name)
                remoteViews.setTextViewText(R.id.appWidgetTv2Name, prayerUpcoming)
                remoteViews.setTextViewText(R.id.appWidgetTv2Time, formatTime(second.time))
            } else {
                remoteViews.setViewVisibility(R.id.appWidgetItem2, View.INVISIBLE)
            }

            // Of the three sizes, only the medium one writes the location text.
            remoteViews.setTextViewText(R.id.appWidgetTextViewLocation, location)

            val awm = AppWidgetManager.getInstance(context)
            awm.updateAppWidget(appWidgetId, remoteViews)
        }
    }
}
