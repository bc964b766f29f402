/*
 * Connects a Flutter Dart side to native home-screen widgets in both directions. Dart calls on the
 * "home_widget/receiver_update" channel reach onMethodCall, which reads the argument map and
 * stores any background-image strings in the three maps. Most branches then launch a main-thread
 * coroutine that loads stored widgets from HomeWidgetDataSource, parses prayer JSON on the IO
 * dispatcher and passes each widget to WidgetRenderer before answering the result. In the other
 * direction, widget code calls the companion's send functions, which post local broadcasts. The
 * inner receiver, registered once the plugin is attached to the engine, turns those broadcasts
 * into invokeMethod calls back to Dart.
 */
package app.homewidget.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.content.kind.ContentKind
import app.homewidget.WidgetRenderer
import app.homewidget.WidgetUpdateScheduler
import app.homewidget.source.HomeWidgetDataSource
import app.widget.size.WidgetSize
import app.widget.util.EmptyWidgetUtils
import app.widget.util.WidgetIntentHelper
import com.selbelix.home_widget.db.HomeWidgetEntity
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeWidgetReceiverPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Launched coroutines run on the main dispatcher, so rendering and result replies happen on
     * the main thread; only JSON parsing switches to IO, inside createPrayerEntityList.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val gson = Gson()

    /**
     * Set in onAttachedToEngine; the receiver reaches Dart through a safe call on it, so while it
     * is null a broadcast gets no reply to Dart.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * Assigned in onAttachedToEngine; anything that reads it before then, including
     * registerReceiver and unregisterReceiver, throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private var activity: Activity? = null

    /**
     * Parses into List<HomeWidgetPrayerEntity> through the PrayerEntityListType token; Gson
     * returns null for empty input or a JSON null, and malformed JSON makes fromJson throw.
     */
    private suspend fun createPrayerEntityList(prayerListJson: String): List<HomeWidgetPrayerEntity>? =
        withContext(Dispatchers.IO) {
            gson.fromJson(prayerListJson, PrayerEntityListType().type)
        }

    /**
     * Image strings keyed by a ContentKind value, optionally followed by "_night", "_medium" or
     * "_medium_night"; the refresh branches of onMethodCall clear and refill them, and the
     * coroutines they start read them.
     */
    private val prayerStrings = HashMap<String, String>()
    private val duaStrings = HashMap<String, String>()
    private val athkarStrings = HashMap<String, String>()

    /**
     * get background image
     */
    private fun getPrayerImageRes(isNight: Boolean, type: String, style: String): String {
        // Stays "" when the type is not PRAYER03, PRAYER04 or PRAYER05, or when the key has no
        // entry.
        var res: String = ""

        if (isPrayerStyle(type)) {
            var key01 = if (isNight) "${type}_night" else type
            // Only PRAYER05 with MEDIUM style has its own key: at night the key becomes
            // "<PRAYER05>_medium_night", in the day "<PRAYER05>_medium"; PRAYER03 at night uses
            // "<PRAYER03>_night".
            key01 = if (style == WidgetSize.MEDIUM.value && type == ContentKind.PRAYER05.value) {
                if (isNight) "${type}_medium_night" else "${type}_medium"
            } else key01
            prayerStrings[key01]?.also {
                res = it
            }
        }

        return res

    }

    /**
     * Works out the night flag from the parsed prayer list, then uses the three-argument overload
     * to look up the image string.
     */
    private fun getPrayerImageRes(
        type: String,
        style: String,
        prayerList: List<HomeWidgetPrayerEntity>
    ): String {
        var res = ""
        // An entry marked current takes precedence; the next entry is consulted only when none is
        // current.
        val currentEntity = prayerList.find { it.isCurrent }
        if (currentEntity == null) {
            // With no current entry, ids 6, 1 and 2 on the next entry count as night; for example,
            // next id 5 gives the day key.
            prayerList.find { it.isNext }?.also {
                val isNight =
                    it.id == 6 || it.id == 1 || it.id == 2
                res = getPrayerImageRes(isNight, type, style)
            } ?: kotlin.run {
                res = getPrayerImageRes(true, type, style)
            }
        } else {
            // The id set differs from the next-entry case: a current entry with id 5 counts as
            // night here, while id 2 does not.
            val isNight = currentEntity.id == 5 || currentEntity.id == 6 ||
                    currentEntity.id == 1
            res = getPrayerImageRes(isNight, type, style)
        }

        return res
    }

    /**
     * Renders only the widget ids passed in, using the background string the caller supplied. A
     * null or empty list skips rendering, but the result is still answered true.
     */
    private fun handleSetPrayerData(
        prayerListJson: String,
        style: String,
        type: String,
        appWidgetIds: IntArray,
        islamicDate: String,
        leftOrLastTime: String,
        leftOrLastTimeForSmall: String,
        location: String,
        bgImageRes: String,
        result: MethodChannel.Result,
        localeStrings: Map<*, *>?
    ) {
        // The coroutine answers the result only after parsing and rendering finish, so Dart's
        // await covers the whole update.
        scope.launch {
            val prayerEntityList = createPrayerEntityList(prayerListJson)
            Log.i(
                "HomeWidgetUpdatePlugin",
                "handleSetPrayerData prayerEntityList size:${prayerEntityList?.size}"
            )
            prayerEntityList?.also {
                if (it.isNotEmpty()) {
                    WidgetRenderer.INSTANCE.renderPrayerWidget(
                        context, style, type, appWidgetIds, islamicDate, leftOrLastTime, leftOrLastTimeForSmall,
                        location, bgImageRes, it, localeStrings
                    )
                }
            }
            result.success(true)
        }
    }

    private fun handleRefreshAthkarAll(
        text: String,
        currentIndex: Int,
        totalCount: Int,
        result: MethodChannel.Result
    ) {
        scope.launch {
            // Loads every stored widget whose type is "athkar"; when the source returns null or an
            // empty list, nothing is rendered but the result still succeeds.
            val allApps = HomeWidgetDataSource.loadByType(context, "athkar")
            if ((allApps != null) && allApps.isNotEmpty()) {

                for (eachWidget in allApps) {
                    val theStyle = eachWidget.style
                    val theType = eachWidget.type
                    // The renderer gets a single-element id array, so each widget is drawn with
                    // the image that matches its own style.
                    val ids = intArrayOf(eachWidget.id)
                    // A MEDIUM widget looks up "<type>_medium" and other styles use the bare type;
                    // a missing key gives "".
                    val theRes = if (theStyle == WidgetSize.MEDIUM.value) {
                        athkarStrings["${theType}_medium"] ?: ""
                    } else {
                        athkarStrings[theType] ?: ""
                    }
                    // Every athkar widget gets the same text, index and count; only the image
                    // string differs from widget to widget.
                    WidgetRenderer.INSTANCE.showWidget(context, theStyle, theType, ids, text, theRes, currentIndex, totalCount)
                }
            }
            result.success(true)
        }
    }

    /**
     * Same flow as handleRefreshAthkarAll, for stored "dua" widgets, using duaStrings and the
     * category index instead of an index and count.
     */
    private fun handleRefreshDuaAll(
        text: String,
        cate: Int,
        result: MethodChannel.Result
    ) {
        scope.launch {
            val allApps = HomeWidgetDataSource.loadByType(context, "dua")
            if ((allApps != null) && allApps.isNotEmpty()) {

                for (eachWidget in allApps) {
                    val theStyle = eachWidget.style
                    val theType = eachWidget.type
                    val ids = intArrayOf(eachWidget.id)
                    val theRes = if (theStyle == WidgetSize.MEDIUM.value) {
                        // For a MEDIUM widget of type DUA02 the key is "<DUA02>_medium"; a missing
                        // key gives "".
                        duaStrings["${theType}_medium"] ?: ""
                    } else {
                        duaStrings[theType] ?: ""
                    }
                    WidgetRenderer.INSTANCE.showDuaWidget(context, theStyle, theType, ids, text, theRes, cate)
                }
            }
            result.success(true)
        }
    }

    /**
     * Although the parameter is named style, callers pass the widget type; true only for PRAYER03,
     * PRAYER04 and PRAYER05.
     */
    private fun isPrayerStyle(style: String): Boolean {
        return style == ContentKind.PRAYER03.value ||
                style == ContentKind.PRAYER04.value ||
                style == ContentKind.PRAYER05.value
    }

    /**
     * Re-renders every stored prayer widget from one parsed list, so all widgets show the same
     * times and texts. The background image comes from prayerStrings, which onMethodCall fills
     * just before calling this.
     */
    private fun refreshPrayerAll(
        prayerListJson: String,
        islamicDate: String,
        leftOrLastTime: String,
        leftOrLastTimeForSmall: String,
        location: String,
        result: MethodChannel.Result,
        localeStrings: Map<*, *>?
    ) {
        scope.launch {
            // convert json to data model
            val prayerEntityList = createPrayerEntityList(prayerListJson)
            // An empty or unparsable list ends the update early but still answers true, so Dart
            // does not treat it as an error.
            if ((prayerEntityList == null) || prayerEntityList.isEmpty()) {
                Log.i("HomeWidgetUpdatePlugin", "(refreshPrayerAll) prayerEntityList is empty")
                result.success(true)
                return@launch
            }

            // update data
            val homeWidgets = HomeWidgetDataSource.loadByType(context, "prayer")
            // Logs and skips rendering when no prayer widgets are stored; the result is answered
            // true either way.
            if ((homeWidgets != null) && homeWidgets.isNotEmpty()) {
                Log.i("HomeWidgetUpdatePlugin", "refreshPrayerAll called... homeWidgetList size:${homeWidgets.size}, prayerEntityList size:${prayerEntityList.size}")

                for (eachWidget in homeWidgets) {

                    // PRAYER03, PRAYER04 and PRAYER05 widgets get a day or night image; other
                    // types get "" because isPrayerStyle rejects them.
                    val bgImageRes =
                        getPrayerImageRes(eachWidget.type, eachWidget.style, prayerEntityList)

                    WidgetRenderer.INSTANCE.renderWidget(
                        context, islamicDate, leftOrLastTime, leftOrLastTimeForSmall, location,
                        prayerEntityList, eachWidget, bgImageRes,
                        localeStrings
                    )
                }
            } else {
                Log.i("HomeWidgetUpdatePlugin", "(refreshPrayerAll) homeWidgetList is empty...type:prayer")
            }

            result.success(true)
        }

    }

    /**
     * Creates the channel, stores the application context and starts listening for widget
     * broadcasts.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "home_widget/receiver_update")
        channel.setMethodCallHandler(this)

        this.methodChannel = channel
        // Must come before registerReceiver, which reads context through
        // LocalBroadcastManager.getInstance.
        this.context = flutterPluginBinding.applicationContext

        // From here on, broadcasts from the companion senders reach updateReceiver and are
        // forwarded to Dart.
        registerReceiver()
    }

    /**
     * Stops Dart calls reaching this handler and stops broadcast forwarding.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)

        unregisterReceiver()
    }

    /**
     * Each branch reads its arguments from the call and either starts a coroutine or renders
     * directly. A method name with no branch falls into the empty else, and the result gets no
     * reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i("HomeWidgetUpdatePlugin", "onMethodCall called... method:${call.method}")

        when (call.method) {
            "loadAll" -> {
                scope.launch {
                    // Loads all stored widgets regardless of type, unlike the refresh branches,
                    // which filter by type.
                    val homeWidgetList = HomeWidgetDataSource.loadAll(context)
                    Log.i("HomeWidgetUpdatePlugin", "loadAll called... list:${homeWidgetList?.size ?: 0}")
                    homeWidgetList?.also {
                        if (it.isNotEmpty()) {
                            Log.i("HomeWidgetUpdatePlugin", "load item... =========")
                            it.forEach { item ->
                                Log.i("HomeWidgetUpdatePlugin", "load item... id:${item.id}, style:${item.style}, type:${item.type}")
                            }
                            Log.i("HomeWidgetUpdatePlugin", "load item end ... =========")
                        }
                    }
                    // Answers Dart with just the type strings, or with null when the data source
                    // returned null.
                    result.success(homeWidgetList?.map { it -> it.type }?.toList())
                }
            }
            "resetAll" -> {
                // Cancels pending scheduled updates once, then replaces each stored widget with
                // its empty layout by style and id; answers null.
                scope.launch {
                    val appList = HomeWidgetDataSource.loadAll(context)
                    val total = appList?.size ?: 0
                    Log.i("HomeWidgetUpdatePlugin", "resetAll called... list:$total")

                    appList?.also {
                        if (it.isNotEmpty()) {
                            // Skipped when there are no stored widgets, so the scheduler is left
                            // untouched in that case.
                            WidgetUpdateScheduler.INSTANCE.cancelPending()
                            for (widget in it) {
                                EmptyWidgetUtils.instance.showWidget(context, widget.style, widget.id)
                            }
                        }
                    }

                    result.success(null)
                }
            }
            "setPrayerData" -> {
                // A null or non-map argument makes this cast throw. Each field below falls back to
                // "", an empty array or null when it is missing or has another type.
                val args = call.arguments as Map<*, *>
                val prayerListJson = args["prayerListJson"] as? String ?: ""
                val style = args["style"] as? String ?: ""
                val type = args["type"] as? String ?: ""
                // Matches only when the Flutter codec delivers an int array, as it does for an
                // Int32List; any other list type leaves the ids empty, and nothing is rendered for
                // them.
                val arrayAppWidgetIds = args["appWidgetIds"] as? IntArray ?: intArrayOf()
                // update ui
                val islamicDate = args["islamicDateText"] as? String ?: ""
                val leftOrLastTime = args["leftOrLastTimeText"] as? String ?: ""
                val leftOrLastTimeForSmall = args["leftOrLastTimeTextForSmall"] as? String ?: ""
                val location = args["location"] as? String ?: ""
                // background image
                val bgImageRes = args["bgImageRes"] as? String ?: ""
                // msg of locale string
                val localeStrings = args["localeStrings"] as? Map<*, *>
                // Logs the JSON length instead of the JSON itself.
                Log.i("HomeWidgetUpdatePlugin", "setPrayerData style:$style, type:$type, appWidgetIds:${arrayAppWidgetIds.contentToString()}, listJson length:${prayerListJson.length}")

                handleSetPrayerData(prayerListJson, style, type, arrayAppWidgetIds, islamicDate, leftOrLastTime,
                    leftOrLastTimeForSmall, location, bgImageRes, result, localeStrings)
            }
            "refreshPrayerAll" -> {
                // read parameters
                val args = call.arguments as Map<*, *>
                // Shares its argument keys with setPrayerData, except for style, type, ids and
                // bgImageRes, which this branch does not read.
                val prayerListJson = (args["prayerListJson"] as? String) ?: ""
                val islamicDate = (args["islamicDateText"] as? String) ?: ""
                val leftOrLastTime = (args["leftOrLastTimeText"] as? String) ?: ""
                val leftOrLastTimeForSmall = (args["leftOrLastTimeTextForSmall"] as? String) ?: ""
                val location = (args["location"] as? String) ?: ""
                // msg of locale string
                val localeStrings = args["localeStrings"] as? Map<*, *>
                // store the prayer strings
                prayerStrings.clear()
                // normal
                prayerStrings[ContentKind.PRAYER03.value] = (args[ContentKind.PRAYER03.value] as? String) ?: ""
                // The eight keys written in this block are the full set that getPrayerImageRes can
                // look up; a key Dart omits is stored as "", which makes the widget's image string
                // "".
                prayerStrings[ContentKind.PRAYER04.value] = (args[ContentKind.PRAYER04.value] as? String) ?: ""
                prayerStrings[ContentKind.PRAYER05.value] = (args[ContentKind.PRAYER05.value] as? String) ?: ""
                // night
                prayerStrings["${ContentKind.PRAYER03.value}_night"] = (args["${ContentKind.PRAYER03.value}_night"] as? String) ?: ""
                // Night variants, picked by getPrayerImageRes when the current or next prayer id
                // falls in its night set.
                prayerStrings["${ContentKind.PRAYER04.value}_night"] = (args["${ContentKind.PRAYER04.value}_night"] as? String) ?: ""
                prayerStrings["${ContentKind.PRAYER05.value}_night"] = (args["${ContentKind.PRAYER05.value}_night"] as? String) ?: ""
                // medium
                prayerStrings["${ContentKind.PRAYER05.value}_medium"] = (args["${ContentKind.PRAYER05.value}_medium"] as? String) ?: ""
                // medium + night
                prayerStrings["${ContentKind.PRAYER05.value}_medium_night"] = (args["${ContentKind.PRAYER05.value}_medium_night"] as? String) ?: ""

                Log.i("HomeWidgetUpdatePlugin", "refreshPrayerAll called...")
                // The maps are filled synchronously before the coroutine is launched, so the
                // rendering started here reads the strings from this same call.
                refreshPrayerAll(prayerListJson, islamicDate, leftOrLastTime, leftOrLastTimeForSmall, location,
                    result, localeStrings)
            }
            "refreshDuaAll" -> {
                val args = call.arguments as Map<*, *>
                val duaText = (args["text"] as? String) ?: ""
                // The category index defaults to 0 when missing or not an Int.
                val categoryIndex = (args["cate"] as? Int) ?: 0
                // store the duaString
                duaStrings.clear()
                // Four types, each with a plain key and a "_medium" key; handleRefreshDuaAll
                // chooses between them by widget style.
                duaStrings[ContentKind.DUA01.value] = (args[ContentKind.DUA01.value] as? String) ?: ""
                duaStrings[ContentKind.DUA02.value] = (args[ContentKind.DUA02.value] as? String) ?: ""
                duaStrings[ContentKind.DUA03.value] = (args[ContentKind.DUA03.value] as? String) ?: ""
                duaStrings[ContentKind.DUA04.value] = (args[ContentKind.DUA04.value] as? String) ?: ""
                // medium
                duaStrings["${ContentKind.DUA01.value}_medium"] = (args["${ContentKind.DUA01.value}_medium"] as? String) ?: ""
                duaStrings["${ContentKind.DUA02.value}_medium"] = (args["${ContentKind.DUA02.value}_medium"] as? String) ?: ""
                duaStrings["${ContentKind.DUA03.value}_medium"] = (args["${ContentKind.DUA03.value}_medium"] as? String) ?: ""
                duaStrings["${ContentKind.DUA04.value}_medium"] = (args["${ContentKind.DUA04.value}_medium"] as? String) ?: ""

                Log.i("HomeWidgetUpdatePlugin", "refreshDuaAll called... duaText:$duaText")
                // The same text and category go to every stored dua widget.
                handleRefreshDuaAll(duaText, categoryIndex, result)
            }
            "refreshAthkarAll" -> {
                val args = call.arguments as Map<*, *>
                val theText = (args["text"] as? String) ?: ""
                // The "athkarType" argument supplies the current index and "id" supplies the total
                // count passed to the renderer.
                val currentIndex = (args["athkarType"] as? Int) ?: 0
                val totalCount = (args["id"] as? Int) ?: 0
                // store the athkarString
                athkarStrings.clear()
                // Filled the same way as duaStrings, with a plain key and a "_medium" key for each
                // of four types.
                athkarStrings[ContentKind.ATHKAR01.value] = (args[ContentKind.ATHKAR01.value] as? String) ?: ""
                athkarStrings[ContentKind.ATHKAR02.value] = (args[ContentKind.ATHKAR02.value] as? String) ?: ""
                athkarStrings[ContentKind.ATHKAR03.value] = (args[ContentKind.ATHKAR03.value] as? String) ?: ""
                athkarStrings[ContentKind.ATHKAR04.value] = (args[ContentKind.ATHKAR04.value] as? String) ?: ""
                // medium
                athkarStrings["${ContentKind.ATHKAR01.value}_medium"] = (args["${ContentKind.ATHKAR01.value}_medium"] as? String) ?: ""
                athkarStrings["${ContentKind.ATHKAR02.value}_medium"] = (args["${ContentKind.ATHKAR02.value}_medium"] as? String) ?: ""
                athkarStrings["${ContentKind.ATHKAR03.value}_medium"] = (args["${ContentKind.ATHKAR03.value}_medium"] as? String) ?: ""
                athkarStrings["${ContentKind.ATHKAR04.value}_medium"] = (args["${ContentKind.ATHKAR04.value}_medium"] as? String) ?: ""

                Log.i("HomeWidgetUpdatePlugin", "refreshAthkarAll called... text:$theText")
                handleRefreshAthkarAll(theText, currentIndex, totalCount, result)
            }
            "setDuaData" -> {
                // Renders directly on the calling thread without a coroutine, using the image
                // string from "imageRes" instead of duaStrings; answers null.
                val args = call.arguments as Map<*, *>
                val style = (args["style"] as? String) ?: ""
                val type = (args["type"] as? String) ?: ""
                val duaText = (args["text"] as? String) ?: ""
                val categoryIndex = (args["cate"] as? Int) ?: 0
                val arrayAppWidgetIds = (args["appWidgetIds"] as? IntArray) ?: intArrayOf()
                val tmpBgImageRes = (args["imageRes"] as? String) ?: ""
                Log.i("HomeWidgetUpdatePlugin", "setDuaData style:$style, type:$type, appWidgetIds:${arrayAppWidgetIds.contentToString()}, duaText:$duaText, imageRes:$tmpBgImageRes")
                WidgetRenderer.INSTANCE.showDuaWidget(context, style, type, arrayAppWidgetIds, duaText, tmpBgImageRes, categoryIndex)
                result.success(null)

            }
            "seAthkarData" -> {
                // Dart must send the method name exactly as spelled in this branch. The argument
                // mapping matches refreshAthkarAll, but only the given ids are rendered.
                val args = call.arguments as Map<*, *>
                val style = (args["style"] as? String) ?: ""
                val type = (args["type"] as? String) ?: ""
                val theText = (args["text"] as? String) ?: ""
                val currentIndex = (args["athkarType"] as? Int) ?: 0
                val totalCount = (args["id"] as? Int) ?: 0
                val arrayAppWidgetIds = (args["appWidgetIds"] as? IntArray) ?: intArrayOf()
                val tmpBgImageRes = (args["imageRes"] as? String) ?: ""
                Log.i("HomeWidgetUpdatePlugin", "seAthkarData style:$style, type:$type, appWidgetIds:${arrayAppWidgetIds.contentToString()}, text:$theText, imageRes:$tmpBgImageRes")
                WidgetRenderer.INSTANCE.showWidget(context, style, type, arrayAppWidgetIds, theText, tmpBgImageRes, currentIndex, totalCount)
                result.success(null)
            }
            "updatePrayerMinute" -> {
                // read parameters
                val args = call.arguments as Map<*, *>
                // Reads the same text keys as refreshPrayerAll but no image strings, since the
                // widgets updated here are drawn with an empty background.
                val prayerListJson = (args["prayerListJson"] as? String) ?: ""
                val islamicDate = (args["islamicDateText"] as? String) ?: ""
                val leftOrLastTime = (args["leftOrLastTimeText"] as? String) ?: ""
                val leftOrLastTimeForSmall = (args["leftOrLastTimeTextForSmall"] as? String) ?: ""
                val location = (args["location"] as? String) ?: ""
                // msg of locale string
                val localeStrings = args["localeStrings"] as? Map<*, *>

                Log.i("HomeWidgetUpdatePlugin", "updatePrayerMinute called... listJson:${prayerListJson.length}")
                updatePrayerMinute(prayerListJson, islamicDate, leftOrLastTime, leftOrLastTimeForSmall, location,
                    result, localeStrings)
            }
            else -> {}
        }
    }

    /**
     * Stored on attach and on reattach after a configuration change.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    // Receives the local broadcasts sent by the widgets
    private val updateReceiver = HomeWidgetUpdateReceiver()

    // Register a local broadcast receiver
    private fun registerReceiver() {
        // Remove previous broadcast receiver
        unregisterReceiver()

        // These seven action strings must match the Intents built by the companion senders and the
        // branches of onReceive.
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_LOAD_PRAYER_DATA")
        intentFilter.addAction("ACTION_REQUEST_WIDGET_SUCCESS")
        intentFilter.addAction("ACTION_REQUEST_WIDGET_FAIL")
        intentFilter.addAction("ACTION_LOAD_DUA_DATA")
        intentFilter.addAction("ACTION_LOAD_ATHKAR_DATA")
        intentFilter.addAction("ACTION_FIRST_ADD")
        intentFilter.addAction("ACTION_UPDATE_PRAYER_MINUTE")
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
        // are delivered.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter)
    }

    // Remove local broadcast receiver
    private fun unregisterReceiver() {
        // registerReceiver calls this first so a second attach does not register the same receiver
        // twice; LocalBroadcastManager ignores a receiver that is not registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver)
    }

    /**
     * Per-minute refresh that re-renders only PRAYER01 and PRAYER02 widgets. When no such widget
     * is stored, it cancels pending scheduled updates so the minute updates stop.
     */
    private fun updatePrayerMinute(
        prayerListJson: String,
        islamicDate: String,
        leftOrLastTime: String,
        leftOrLastTimeForSmall: String,
        location: String,
        result: MethodChannel.Result,
        localeStrings: Map<*, *>?
    ) {
        scope.launch {

            val prayerEntityList = createPrayerEntityList(prayerListJson)
            if ((prayerEntityList == null) || prayerEntityList.isEmpty()) {
                Log.i("HomeWidgetUpdatePlugin", "(updatePrayerMinute) prayerEntityList is empty...")
                result.success(true)
                return@launch
            }

            val homeWidgets = HomeWidgetDataSource.loadByType(context, "prayer")
            if ((homeWidgets != null) && homeWidgets.isNotEmpty()) {
                // Keeps only the PRAYER01 and PRAYER02 types; other prayer widgets are left as
                // they were drawn last.
                val updateWidgets = homeWidgets.filter {
                    (it.type == ContentKind.PRAYER01.value) || (it.type == ContentKind.PRAYER02.value)
                }

                Log.i("HomeWidgetUpdatePlugin", "updatePrayerMinute called... homeWidgetList size:${homeWidgets.size},  updateList size:${updateWidgets.size}, prayerEntityList size:${prayerEntityList.size}")

                if (updateWidgets.isNotEmpty()) {
                    Log.i("HomeWidgetUpdatePlugin", "updatePrayerMinute updateSingleWidget... =======")

                    for (eachWidget in updateWidgets) {
                        Log.i("HomeWidgetUpdatePlugin", "updatePrayerMinute updateSingleWidget... id:${eachWidget.id},  style:${eachWidget.style},  type:${eachWidget.type}")

                        // The background argument is "", since these types take no image from
                        // prayerStrings.
                        WidgetRenderer.INSTANCE.renderWidget(
                            context, islamicDate, leftOrLastTime, leftOrLastTimeForSmall, location,
                            prayerEntityList, eachWidget, "", localeStrings
                        )
                    }

                    Log.i("HomeWidgetUpdatePlugin", "updatePrayerMinute updateSingleWidget end ... =======")
                } else {
                    // Prayer widgets exist, but none of them is a type updated by the minute, so
                    // pending scheduled updates are cancelled.
                    WidgetUpdateScheduler.INSTANCE.cancelPending()
                }

            } else {
                WidgetUpdateScheduler.INSTANCE.cancelPending()
                Log.i("HomeWidgetUpdatePlugin", "(updatePrayerMinute) homeWidgetList is empty...")
            }

            // Answers true on every path, including early cancellation.
            result.success(true)
        }

    }

    /**
     * Helpers widget code can call with any Context. Each one packs style, type and ids into a
     * local broadcast whose action matches the filter in registerReceiver. Delivery reaches Dart
     * only while updateReceiver is registered.
     */
    companion object WidgetBroadcaster {

        fun sendLoadPrayerData(context: Context, style: String, type: String, appWidgetIds: IntArray) {
            val intent = Intent("ACTION_LOAD_PRAYER_DATA")
            intent.putExtra("style", style)
            intent.putExtra("type", type)
            intent.putExtra("appWidgetIds", appWidgetIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Carries no widget ids, matching the fail branch of onReceive, which reads none.
         */
        fun sendRequestWidgetFail(context: Context, style: String, type: String) {
            val intent = Intent("ACTION_REQUEST_WIDGET_FAIL")
            intent.putExtra("style", style)
            intent.putExtra("type", type)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendRequestWidgetSuccess(context: Context, style: String, type: String, appWidgetIds: IntArray) {
            val intent = Intent("ACTION_REQUEST_WIDGET_SUCCESS")
            intent.putExtra("style", style)
            intent.putExtra("type", type)
            intent.putExtra("appWidgetIds", appWidgetIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendLoadAthkarData(context: Context, style: String, type: String, appWidgetIds: IntArray) {
            val intent = Intent("ACTION_LOAD_ATHKAR_DATA")
            intent.putExtra("style", style)
            intent.putExtra("type", type)
            intent.putExtra("appWidgetIds", appWidgetIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendLoadDuaData(context: Context, style: String, type: String, appWidgetIds: IntArray) {
            val intent = Intent("ACTION_LOAD_DUA_DATA")
            intent.putExtra("style", style)
            intent.putExtra("type", type)
            intent.putExtra("appWidgetIds", appWidgetIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Sends no extras; the receiver only asks Dart to run updatePrayerMinute.
         */
        fun sendUpdatePrayerMinute(context: Context) {
            val intent = Intent("ACTION_UPDATE_PRAYER_MINUTE")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

    }

    /**
     * An inner class, so it can reach the outer methodChannel; most actions become one
     * invokeMethod call with a map of style, type and ids.
     */
    inner class HomeWidgetUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null context or intent ends handling without any action.
            context ?: return
            intent ?: return

            Log.i("HomeWidgetUpdatePlugin", "homeWidgetUpdateReceiver onReceive called... action:${intent.action}")

            // ACTION_FIRST_ADD starts a pending intent instead of calling Dart, and
            // ACTION_UPDATE_PRAYER_MINUTE calls Dart with no arguments.
            when(intent.action) {
                "ACTION_LOAD_ATHKAR_DATA" -> {
                    val taskMap = HashMap<String, Any>()
                    val style = intent.getStringExtra("style") ?: ""
                    val type = intent.getStringExtra("type") ?: ""
                    // Missing extras become "" and an empty array, so Dart always receives all
                    // three keys.
                    val ids = intent.getIntArrayExtra("appWidgetIds") ?: intArrayOf()
                    taskMap["style"] = style
                    taskMap["type"] = type
                    taskMap["appWidgetIds"] = ids
                    methodChannel?.invokeMethod("loadAthkarData", taskMap)
                }
                "ACTION_LOAD_DUA_DATA" -> {
                    val taskMap = HashMap<String, Any>()
                    val style = intent.getStringExtra("style") ?: ""
                    val type = intent.getStringExtra("type") ?: ""
                    val ids = intent.getIntArrayExtra("appWidgetIds") ?: intArrayOf()
                    taskMap["style"] = style
                    taskMap["type"] = type
                    taskMap["appWidgetIds"] = ids
                    methodChannel?.invokeMethod("loadDuaData", taskMap)
                }
                "ACTION_LOAD_PRAYER_DATA" -> {
                    val taskMap = HashMap<String, Any>()
                    val style = intent.getStringExtra("style") ?: ""
                    val type = intent.getStringExtra("type") ?: ""
                    val ids = intent.getIntArrayExtra("appWidgetIds") ?: intArrayOf()
                    taskMap["style"] = style
                    taskMap["type"] = type
                    taskMap["appWidgetIds"] = ids
                    methodChannel?.invokeMethod("loadPrayerData", taskMap)
                }
                "ACTION_REQUEST_WIDGET_SUCCESS" -> {
                    val taskMap = HashMap<String, Any>()
                    val style = intent.getStringExtra("style") ?: ""
                    val type = intent.getStringExtra("type") ?: ""
                    val ids = intent.getIntArrayExtra("appWidgetIds") ?: intArrayOf()
                    taskMap["style"] = style
                    taskMap["type"] = type
                    taskMap["appWidgetIds"] = ids
                    methodChannel?.invokeMethod("requestPinAppWidgetSuccess", taskMap)
                }
                "ACTION_REQUEST_WIDGET_FAIL" -> {
                    // The fail message carries only style and type, with no ids.
                    val taskMap = HashMap<String, Any>()
                    val style = intent.getStringExtra("style") ?: ""
                    val type = intent.getStringExtra("type") ?: ""
                    taskMap["style"] = style
                    taskMap["type"] = type
                    methodChannel?.invokeMethod("requestPinAppWidgetFail", taskMap)
                }
                "ACTION_FIRST_ADD" -> {
                    val type = intent.getStringExtra("type") ?: ""
                    val style = intent.getStringExtra("style") ?: ""
                    val ids = intent.getIntArrayExtra("appWidgetIds") ?: intArrayOf()
                    // Only the first id is used; an empty array falls back to id 0.
                    val id = if (ids.isEmpty()) 0 else ids.first()
                    // Builds a pending intent for the first added widget and sends it at once,
                    // without involving Dart.
                    val pendingIntent = WidgetIntentHelper.instance.createPendingIntent(context, style, type, id, "home_widget_list")
                    pendingIntent.send()
                }
                "ACTION_UPDATE_PRAYER_MINUTE" -> { methodChannel?.invokeMethod("updatePrayerMinute", null) }

            }
        }

    }

}
