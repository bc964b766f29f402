/*
 * Keeps a copy of the prayer entities and sends each widget refresh, chosen by its size string, to
 * the abstract draw methods that subclasses implement. updateWidgets replaces the stored list and
 * then draws every given widget id. updateWidget draws one id and leaves the list as it is, so for
 * small widgets setPrayers or updateWidgets must have filled the list first. Small widgets pick a
 * single prayer, load its icon on the IO dispatcher inside a coroutine from WidgetIntentHelper's
 * scope, and then draw; medium and large widgets draw at once on the caller's thread. The
 * selection helpers share one rule: the first entity flagged next or current, else the first that
 * has not ended, else the last one.
 */
package app.widget.prayer

import android.content.Context
import android.graphics.Bitmap
import app.widget.size.WidgetSize
import app.widget.util.WidgetIntentHelper
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseWidgetPrayerHelper {

    /**
     * Only setPrayers writes this and only getExtras reads it; updateWidgets and updateWidget pass
     * their own extras straight to the draw calls and never store them here.
     */
    private var extras: Map<*, *>? = null

    /**
     * Replaced by calling clear and then addAll, which are two separate steps, so a reader running
     * between them sees an empty list.
     */
    protected val prayerEntities = CopyOnWriteArrayList<HomeWidgetPrayerEntity>()

    /**
     * Small-widget renderer. It gets the single selected entity and the icon loaded for it, which
     * may be null since loadIconBitmap returns Bitmap?. It runs inside a coroutine launched on
     * WidgetIntentHelper's scope, so the thread it runs on depends on that scope's dispatcher.
     */
    abstract fun drawWidget(
        context: Context,
        names: String,
        appWidgetId: Int,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        bitmap: Bitmap?,
        entity: HomeWidgetPrayerEntity,
        bgImage: String,
        extras: Map<*, *>? = null
    )

    /**
     * Medium-widget renderer, called once for each widget id on the caller's thread, with no icon
     * and no selected entity.
     */
    abstract fun drawMediumWidget(
        context: Context,
        names: String,
        appWidgetId: Int,
        formattedIslamicDate: String,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        formattedLocation: String,
        bgImage: String,
        extras: Map<*, *>? = null
    )

    abstract fun drawLargeWidget(
        context: Context,
        names: String,
        appWidgetId: Int,
        formattedIslamicDate: String,
        leftOrLastTimeText: String,
        formattedLocation: String,
        bgImage: String,
        extras: Map<*, *>? = null
    )


    /**
     * Stores prayerList before dispatching so that the small path's getSinglePrayerList sees the
     * new data; the type argument is passed on as the draw methods' names parameter.
     */
    fun updateWidgets(
        context: Context,
        style: String,
        type: String,
        appWidgetIds: IntArray,
        islamicDateText: String,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        location: String,
        bgImageRes: String,
        prayerList: List<HomeWidgetPrayerEntity>,
        extras: Map<*, *>? = null
    ) {
        this.prayerEntities.clear()
        this.prayerEntities.addAll(prayerList)
        // A style that matches none of the three sizes draws nothing, but the list above has still
        // been replaced.
        when (style) {
            WidgetSize.SMALL.value -> {
                updateSmallWidgets(
                    context,
                    type,
                    appWidgetIds,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    bgImageRes,
                    extras
                )
            }

            WidgetSize.MEDIUM.value -> {
                updateMediumWidgets(
                    context,
                    type,
                    appWidgetIds,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    bgImageRes,
                    extras
                )
            }

            WidgetSize.LARGE.value -> {
                updateLargeWidgets(
                    context,
                    type,
                    appWidgetIds, islamicDateText,
                    leftOrLastTimeText,
                    location,
                    bgImageRes,
                    extras
                )
            }
        }
    }


    /**
     * Works on whatever prayerEntities already holds, so a small widget draws nothing if no list
     * has been stored yet.
     */
    fun updateWidget(
        context: Context,
        islamicDateText: String,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        location: String,
        appWidgetId: Int,
        style: String,
        type: String,
        bgImageRes: String,
        extras: Map<*, *>? = null
    ) {
        when (style) {
            WidgetSize.SMALL.value -> {
                updateSingleWidgetSmall(
                    context,
                    type,
                    appWidgetId,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    bgImageRes,
                    extras
                )
            }

            WidgetSize.MEDIUM.value -> {
                drawMediumWidget(
                    context,
                    type,
                    appWidgetId,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    bgImageRes,
                    extras
                )
            }

            WidgetSize.LARGE.value -> {
                drawLargeWidget(
                    context,
                    type,
                    appWidgetId,
                    islamicDateText,
                    leftOrLastTimeText,
                    location,
                    bgImageRes,
                    extras
                )
            }
        }
    }

    private fun updateSingleWidgetSmall(
        context: Context,
        names: String,
        appWidgetId: Int,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        bgImage: String,
        extras: Map<*, *>? = null
    ) {
        val popularPrayers = getSinglePrayerList()
        // Returns without drawing when getSinglePrayerList is empty, which happens only when no
        // entities are stored.
        val entity = popularPrayers.firstOrNull() ?: return
        // A 32 dp icon edge converted to pixels and cut to an Int by toInt.
        val sizePx = WidgetIntentHelper.instance.dpToPx(context, 32f).toInt()
        // launch returns at once, so this method returns before drawing; the entity was chosen
        // before launch, so later list changes do not alter this draw.
        WidgetIntentHelper.instance.getScope().launch {
            val bitmap = loadIconBitmap(
                context,
                entity.iconRes,
                sizePx
            )
            drawWidget(
                context,
                names,
                appWidgetId,
                leftOrLastTimeText,
                leftOrLastTimeTextForSmall,
                bitmap,
                entity, bgImage,
                extras
            )
        }
    }

    /**
     * Draws each id in turn with the same date, time and location texts; no icon is loaded on this
     * path.
     */
    private fun updateLargeWidgets(
        context: Context,
        names: String,
        appWidgetIds: IntArray,
        formattedIslamicDate: String,
        leftOrLastTimeText: String,
        formattedLocation: String,
        bgImage: String,
        extras: Map<*, *>? = null
    ) {
        appWidgetIds.forEach { appWidgetId ->
            drawLargeWidget(
                context,
                names,
                appWidgetId,
                formattedIslamicDate,
                leftOrLastTimeText,
                formattedLocation,
                bgImage,
                extras
            )
        }
    }

    private fun updateMediumWidgets(
        context: Context,
        names: String,
        appWidgetIds: IntArray,
        formattedIslamicDate: String,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        formattedLocation: String,
        bgImage: String,
        extras: Map<*, *>? = null
    ) {
        appWidgetIds.forEach { appWidgetId ->
            drawMediumWidget(
                context,
                names,
                appWidgetId,
                formattedIslamicDate,
                leftOrLastTimeText,
                leftOrLastTimeTextForSmall,
                formattedLocation,
                bgImage,
                extras
            )
        }
    }

    private fun updateSmallWidgets(
        context: Context,
        names: String,
        appWidgetIds: IntArray,
        leftOrLastTimeText: String,
        leftOrLastTimeTextForSmall: String,
        bgImage: String,
        extras: Map<*, *>? = null
    ) {
        // One entity and one bitmap are worked out once and shared by every id in appWidgetIds.
        val popularPrayers = getSinglePrayerList()
        val entity = popularPrayers.firstOrNull() ?: return
        val sizePx = WidgetIntentHelper.instance.dpToPx(context, 32f).toInt()
        WidgetIntentHelper.instance.getScope().launch {
            val bitmap = loadIconBitmap(
                context,
                entity.iconRes,
                sizePx
            )
            appWidgetIds.forEach { appWidgetId ->
                drawWidget(
                    context,
                    names,
                    appWidgetId,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    bitmap,
                    entity,
                    bgImage,
                    extras
                )
            }
        }

    }

    /**
     * Unlike updateWidgets, this also keeps the extras for later reads through getExtras, and it
     * draws nothing.
     */
    fun setPrayers(
        prayerList: List<HomeWidgetPrayerEntity>,
        extras: Map<*, *>? = null
    ) {
        this.prayerEntities.clear()
        this.prayerEntities.addAll(prayerList)
        this.extras = extras
    }

    /**
     * Returns at most one entity. Example: no entity is flagged, now is 10:00, one prayer ended at
     * 06:00 and the next starts at 12:00; the second pass skips the ended one and picks the 12:00
     * prayer. If every prayer has ended, the last one is returned.
     */
    fun getSinglePrayerList(): List<HomeWidgetPrayerEntity> {
        val singlePrayerList = mutableListOf<HomeWidgetPrayerEntity>()
        val prayers = getPrayersWithoutSunrise()
        var currentPrayer = prayers.firstOrNull { it.isNext || it.isCurrent }
        if (currentPrayer == null) {
            currentPrayer = prayers.firstOrNull {
                // An entity is skipped only when both its start and its end are at or before now,
                // so a prayer still in progress (started but not ended) is chosen.
                !(it.time <= System.currentTimeMillis() && it.endTime <= System.currentTimeMillis())
            }
        }
        if (currentPrayer == null) {
            // Reached when every prayer has already ended, or when nothing is stored, in which
            // case the returned list stays empty.
            prayers.lastOrNull()?.let { singlePrayerList.add(it) }
        } else {
            singlePrayerList.add(currentPrayer)
        }
        return singlePrayerList
    }

    fun getPrayersWithoutSunrise(): List<HomeWidgetPrayerEntity> {
        val list = mutableListOf<HomeWidgetPrayerEntity>()
        // Only the first entity with id 2 is looked up, and list.remove drops the first element
        // equal to it; any further entity with that id stays.
        val remove = prayerEntities.firstOrNull { it.id == 2 }
        list.addAll(prayerEntities)
        remove?.let {
            list.remove(remove)
        }
        return list
    }

    /**
     * Returns a new list, so callers can change it without affecting prayerEntities.
     */
    fun getPrayerEntities(): List<HomeWidgetPrayerEntity> {
        val list = mutableListOf<HomeWidgetPrayerEntity>()
        list.addAll(prayerEntities)
        return list
    }

    /**
     * Switches to Dispatchers.IO for the icon load and gives the result back in the calling
     * coroutine's context.
     */
    suspend fun loadIconBitmap(
        context: Context,
        iconName: String,
        size: Int
    ): Bitmap? = withContext(Dispatchers.IO) {
        WidgetIntentHelper.instance.loadIcon(context, iconName, size)
    }

    /**
     * Same IO switch as loadIconBitmap, but hands both the target size and the file width and
     * height to loadRoundedIcon.
     */
    suspend fun loadIconBitmapSized(
        context: Context,
        iconName: String,
        size: Int,
        fileSizeWidth: Int,
        fileSizeHeight: Int
    ): Bitmap? = withContext(Dispatchers.IO) {
        WidgetIntentHelper.instance.loadRoundedIcon(context, iconName, size, fileSizeWidth, fileSizeHeight)
    }

    /**
     * Same selection as getSinglePrayerList, but it keeps the id 2 entity and returns null when
     * nothing is stored.
     */
    fun getCurrentPrayer(): HomeWidgetPrayerEntity? {
        var currentPrayer = getPrayerEntities().firstOrNull { it.isNext || it.isCurrent }
        if (currentPrayer == null) {
            currentPrayer = prayerEntities.firstOrNull {
                !(it.time <= System.currentTimeMillis() && it.endTime <= System.currentTimeMillis())
            }
        }
        if (currentPrayer == null && prayerEntities.isNotEmpty()) currentPrayer =
            prayerEntities.last()
        return currentPrayer
    }

    /**
     * Needs at least one entity other than id 2: if there is none, prayers.last() throws
     * NoSuchElementException instead of returning.
     */
    fun getNextPrayer(): HomeWidgetPrayerEntity {
        val prayers = getPrayersWithoutSunrise()
        var currentPrayer = prayers.firstOrNull { it.isNext || it.isCurrent }
        if (currentPrayer == null) {
            currentPrayer = prayers.firstOrNull {
                !(it.time <= System.currentTimeMillis() && it.endTime <= System.currentTimeMillis())
            }
        }
        if (currentPrayer == null) currentPrayer = prayers.last()
        return currentPrayer
    }

    fun getExtras(): Map<*, *>? {
        return extras
    }

    /**
     * Formats as 24-hour HH:mm in the default time zone with a new formatter on each call; for
     * example, a time of 18:30 local gives "18:30".
     */
    fun formatTime(timeInMillis: Long): String {
        val date = Date(timeInMillis)
        val time = SimpleDateFormat("HH:mm").format(date)
        return time
    }
}
