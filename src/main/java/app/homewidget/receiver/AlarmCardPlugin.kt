/*
 * Bridges the Flutter method channel alarm_card_plugin to native alarm screens. Dart calls arrive
 * in onMethodCall, which builds Intents from the call arguments and starts card activities, a
 * prayer activity, an overlay guide or floating windows. Native screens answer with local
 * broadcasts of action action_alarm_act, and handleAlarmAct turns each one into a map sent to Dart
 * as onAlarmAct. Those broadcasts set and clear cardShowing and prayerShowing, which gate reminder
 * cards, the delayed fallback window and tree rain requests held in pendingTreeRainArgs.
 * onAttachedToEngine must run first, because it stores appContext and registers the receiver that
 * most flows rely on.
 */
package app.homewidget.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alarm2.AlarmConfigHelper
import app.alarm2.AzanAlarmHelper
import app.alarm2.AzanFloatWindow
import app.alarm2.AzanStatistics
import app.alarm2.PrayerNotifyStrings
import app.alarm2.TreeRainManager
import app.alarm2.TreeRainModel
import app.compat.miui.MiuiCompat
import app.config.api.ConfigManager
import app.device.ActivityStarter
import app.device.OverlayPermission
import app.support.Callback
import com.selbelix.utils.KeyguardHelper as ScreenUnlockMonitor
import com.selbelix.alarm_card.AthkarAlarmActivity
import com.selbelix.alarm_card.AzanAlarmActivity
import com.selbelix.alarm_card.OverlayGuideActivity
import com.selbelix.alarm_card.PrayerActivity
import com.selbelix.alarm_card.RemindAlarmActivity
import com.selbelix.main.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds one engine's channel, application context and current activity. activity is set only
 * between onAttachedToActivity and onDetachedFromActivity, so methods fall back to appContext or
 * give up when it is null.
 */
class AlarmCardPlugin : FlutterPlugin, ActivityAware,
    MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener,
    PluginRegistry.NewIntentListener {
    companion object {
        /**
         * True only on API 29 and later when overlay drawing is not granted; on older versions it
         * is false whatever the permission state.
         */
        fun needShowGuide(context: Context) =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !OverlayPermission.INSTANCE.canDrawOverlays(context)

    }

    /**
     * Created on first use and shared by showCard, showTreeRainWindow and the alarm act handlers,
     * which register unlock callbacks on it or call unregister on it.
     */
    private val powerHelper by lazy {
        ScreenUnlockMonitor()
    }
    private var methodChannel: MethodChannel? = null
    private var appContext: Context? = null
    private var activity: Activity? = null
    /**
     * Result of a showGuide call, kept until onActivityResult sees request code 2048; a second
     * showGuide before then replaces it.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Lets completeAzanResult answer a showCard call once, even though showAzanCard can run twice
     * for it (locked, then after unlock); reset at the start of each showCard.
     */
    private var azanResultSent = false
    /**
     * Same once-only guard for reminder cards, reset at the start of each showBeforeOrAfterCard.
     */
    private var reminderResultSent = false
    /**
     * Floating window reused across shows; set to null when the prayer or alarm screen reports it
     * has finished, so the next show builds a new one.
     */
    private var alarmWindow: AzanFloatWindow? = null
    /**
     * Tree rain request received while a card was showing; replayed 15 seconds after
     * act_alarm_activity_finish, and a later request overwrites an earlier one.
     */
    private var pendingTreeRainArgs: TreeRainModel? = null
    /**
     * Set by act_azan_alarm_show and act_athkar_show and cleared by act_alarm_activity_finish;
     * while true, reminder cards are not started and tree rain is deferred.
     */
    private var cardShowing = false
    /**
     * Set by act_prayer_show and cleared by act_prayer_finish; it also blocks reminders and the
     * fallback window.
     */
    private var prayerShowing = false
    /**
     * Set when startFallbackWindow schedules its delayed check and cleared by act_azan_alarm_show,
     * so the window is skipped if the alarm screen reported itself shown first.
     */
    private var quickOpenStarted = false

    /**
     * Registered through LocalBroadcastManager, so it sees only broadcasts sent inside this
     * process; the action check repeats what the filter already enforces.
     */
    private val alarmActReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "action_alarm_act") {
                handleAlarmAct(intent)
            }
        }
    }

    /**
     * Set by closeCard and by act_notify_finish, reset by showCard; while set, closeCard answers
     * without broadcasting action_close_page again.
     */
    private var closeRequested = false

    /**
     * Copies only the arguments that are present, so a missing key keeps TreeRainModel's own
     * value; the Dart keys collect and collect_string fill argTitle and argContent.
     */
    private fun buildTreeRainArgs(call: MethodCall): TreeRainModel {
        val data = TreeRainModel()
        call.argument<String>("localeName")?.let { data.localeName = it }
        call.argument<String>("collect")?.let { data.argTitle = it }
        call.argument<String>("collect_string")?.let { data.argContent = it }
        call.argument<String>("url")?.let { data.argUrl = it }
        return data
    }

    /**
     * Dereferences appContext with !!, so it requires onAttachedToEngine to have run.
     */
    private fun hasOverlayPermission(): Boolean {
        return OverlayPermission.INSTANCE.canDrawOverlays(appContext!!)
    }

    /**
     * Reminder cards may show only when neither an alarm card nor a prayer screen is up;
     * onMethodCall and showReminderCard both check it.
     */
    private fun isReminderEnabled(): Boolean = !cardShowing && !prayerShowing

    /**
     * Answers false before API 23, when no context is attached, or when the power service is
     * unavailable; otherwise PowerManager decides for this app's package.
     */
    private fun isIgnoringBatteryOptimizations(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false // 版本太老无此概念
        }
        val context = appContext ?: return false
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return powerManager?.isIgnoringBatteryOptimizations(context.packageName) == true
    }

    private fun registerAlarmReceiver() {
        appContext?.let { ctx ->
            val filter = IntentFilter()
            filter.addAction("action_alarm_act")
            LocalBroadcastManager.getInstance(ctx).registerReceiver(alarmActReceiver, filter)
        }

    }

    private fun unregisterAlarmReceiver() {
        appContext?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(alarmActReceiver)
        }
    }

    /**
     * Dropped without notice when no channel is attached.
     */
    private fun sendAlarmAct(args: MutableMap<String, Any?>) {
        methodChannel?.invokeMethod("onAlarmAct", args)
    }

    /**
     * On success it answers the call with null and then sends onCardShow to Dart; on failure the
     * exception's simple class name becomes the error code, e.g. ActivityNotFoundException. Only
     * the first completion after a reset has any effect.
     */
    private fun completeAzanResult(result: MethodChannel.Result?, exception: Exception?) {
        if (azanResultSent) {
            return
        }
        azanResultSent = true
        if (exception == null) {
            result?.success(null)
            methodChannel?.invokeMethod("onCardShow", null)
            return
        }
        result?.error(exception.javaClass.simpleName, exception.message, null)
    }

    /**
     * Same contract as completeAzanResult but with its own flag, so an azan result and a reminder
     * result do not block each other.
     */
    private fun completeReminderResult(result: MethodChannel.Result?, exception: Exception?) {
        if (reminderResultSent) {
            return
        }
        reminderResultSent = true
        if (exception == null) {
            result?.success(null)
            methodChannel?.invokeMethod("onCardShow", null)
            return
        }
        result?.error(exception.javaClass.simpleName, exception.message, null)
    }

    /**
     * False while the keyguard is locked, so the floating window is never chosen over the lock
     * screen; before API 23 overlays need no runtime grant, so true; otherwise the Settings check
     * decides.
     */
    private fun canShowFloatAzan(): Boolean {
        val context = appContext ?: return false
        if (ScreenUnlockMonitor.isKeyguardLocked2(context)) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return Settings.canDrawOverlays(context)
    }

    private fun sendCancelNotifications() {
        // 通知 Flutter 取消 before_azan / after_azan 两种提醒的通知
        val cancelPre = Intent("action_alarm_act")
        cancelPre.putExtra("act", "act_cancel_notify")
        cancelPre.putExtra("card_type", "before_azan")
        // handleAlarmAct is called directly rather than through a broadcast, so both cancels reach
        // Dart as separate onAlarmAct calls before the show event that triggered them.
        handleAlarmAct(cancelPre)


        val cancelAfter = Intent("action_alarm_act")
        cancelAfter.putExtra("act", "act_cancel_notify")
        cancelAfter.putExtra("card_type", "after_azan")
        handleAlarmAct(cancelAfter)
    }

    /**
     * Each branch copies its own extras and may update the showing flags; act is added last and
     * the map is sent. An intent without act is ignored, while an unknown act still reaches Dart
     * carrying only the act key.
     */
    private fun handleAlarmAct(intent: Intent) {
        val args = LinkedHashMap<String, Any?>()
        val act = intent.getStringExtra("act") ?: return
        when (act) {
            "act_azan_alarm_show" -> {
                appContext?.let {
                    // The card is up, so the unlock callback that showCard registered is removed
                    // here.
                    powerHelper.unregister(it)
                    cardShowing = true
                    // Stops the delayed fallback window that startFallbackWindow may have
                    // scheduled from opening.
                    quickOpenStarted = false
                    sendCancelNotifications()
                    args["key_flip_mute"] =
                        intent.getBooleanExtra("key_flip_mute", true)
                    args["key_volume_press"] =
                        intent.getBooleanExtra("key_volume_press", true)
                    args["key_phone_take_up"] =
                        intent.getBooleanExtra("key_phone_take_up", true)
                    // Defaults to -1.0 when absent, while the three toggles above default to true.
                    args["volume_setting"] =
                        intent.getDoubleExtra("volume_setting", -1.0)
                }
                intent.getStringExtra("id")?.let { args["id"] = it }
                // target_time becomes 0 when the extra is missing.
                args["target_time"] = intent.getLongExtra("target_time", 0L)
            }

            "act_cancel_notify" -> {
                intent.getStringExtra("card_type")?.let { args["card_type"] = it }
            }

            "act_prayer_finish" -> {
                // Dropping the window reference makes the next float show create a fresh
                // AzanFloatWindow.
                alarmWindow = null
                prayerShowing = false
            }

            "act_prayer_show" -> {
                prayerShowing = true
                sendCancelNotifications()
                intent.getStringExtra("id")?.let { args["id"] = it }
                args["target_time"] = intent.getLongExtra("target_time", 0L)
            }

            "act_prayer_completed", "act_prayer_time_out" -> {
                intent.getStringExtra("id")?.let { args["id"] = it }
                args["prayer_time"] = intent.getLongExtra("prayer_time", 0L)
                args["target_time"] = intent.getLongExtra("target_time", 0L)
                intent.getStringExtra("title")?.let { args["title"] = it }
                intent.getStringExtra("subtitle")?.let { args["subtitle"] = it }
                args["prayerCompleted"] =
                    intent.getBooleanExtra("prayerCompleted", true)
            }

            "act_athkar_show" -> {
                appContext?.let {
                    powerHelper.unregister(it)
                    cardShowing = true
                    sendCancelNotifications()
                }
                intent.getStringExtra("id")?.let { args["id"] = it }
            }

            "act_skip_prayer" -> {
                intent.getStringExtra("id")?.let { args["id"] = it }
                args["target_time"] =
                    intent.getLongExtra("target_time", 0L)
            }

            "act_notify_finish" -> {
                // Marks the card as closing so a later closeCard from Dart does not broadcast
                // action_close_page again.
                closeRequested = true
            }

            "act_alarm_activity_finish" -> {
                alarmWindow = null
                cardShowing = false
                // A tree rain request deferred while the card was up is taken once and replayed
                // after 15 seconds on the main thread; showTreeRainWindow checks the keyguard
                // again at that point.
                pendingTreeRainArgs?.let { data ->
                    pendingTreeRainArgs = null
                    if ((activity ?: appContext) == null) {
                        // This return leaves handleAlarmAct entirely, so in this case no
                        // onAlarmAct is sent for the finish.
                        return
                    } else {
                        GlobalScope.launch {
                            delay(15000) // 延迟15秒 再show一下裹树雨窗口
                            withContext(Dispatchers.Main) {
                                showTreeRainWindow(data)
                            }
                        }

                    }
                }
                intent.getStringExtra("pageFrom")?.let { args["pageFrom"] = it }
            }
        }
        args["act"] = act
        sendAlarmAct(args)
    }

    /**
     * Builds one Intent for AzanAlarmActivity or AthkarAlarmActivity and shows it as a floating
     * window or an activity, answering through completeAzanResult. Card types pre_azan and azan
     * pick the azan screen and its extra setup; any other type, null included, goes to the athkar
     * screen.
     */
    private fun showAzanCard(context: Context, isLocked: Boolean, call: MethodCall, result: MethodChannel.Result) {
        val intent = Intent()
        MiuiCompat.instance.withMiuiFlags(intent)
        if (context !is Activity) {
            // A non-activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val cardType = call.argument<String>("card_type")
        val isAzan = cardType in listOf("pre_azan", "azan")

        if (isLocked) {
            // Posts the EVENT_FINISH_SELF string on the default EventBus before the locked card
            // starts.
            EventBus.getDefault().post("EVENT_FINISH_SELF")
        }
        val clazz = if (isAzan) AzanAlarmActivity::class.java else AthkarAlarmActivity::class.java
        intent.setClass(context, clazz)

        // background is always present, as an empty string when missing; the extras added by the
        // helpers below appear only when Dart sent them.
        intent.putExtra("background", call.argument<String>("background") ?: "")
        intent.putExtra("is_locked", isLocked)
        putStringArg(call, intent, "id")
        putStringArg(call, intent, "title")
        putStringArg(call, intent, "subtitle")
        putStringArg(call, intent, "btn_text_ok")
        putStringArg(call, intent, "card_type")
        putStringArg(call, intent, "cover_color")
        putStringArg(call, intent, "item_id")
        putStringArg(call, intent, "video_path")
        putStringArg(call, intent, "banner_deeplink")
        putStringArg(call, intent, "banner_pic")
        putIntArg(call, intent, "video_width")
        putIntArg(call, intent, "video_height")
        putLongArg(call, intent, "target_time")
        putBooleanArg(call, intent, "auto_silence")
        putBooleanArg(call, intent, "play_sound")
        putBooleanArg(call, intent, "is_foreground")
        putIntArg(call, intent, "pre_type")
        putStringArg(call, intent, "localeName")
        putBooleanArg(call, intent, "isVip")
        call.argument<Double>("volume_setting")?.let {
            intent.putExtra("volume_setting", it)
        }

        val isShowFloat = call.argument<Boolean>("isShowFloatAzanWindow") ?: false
        PrayerNotifyStrings.INSTANCE.updateFromCall(call)
        call.argument<Boolean>("should_launch_while_auto_closed")?.let {
            intent.putExtra("should_launch_while_auto_closed", it)
        }

        // The floating window is used only when Dart asks for it and canShowFloatAzan allows it,
        // which excludes the locked case.
        val useFloatWindow = isShowFloat && canShowFloatAzan()
        if (isAzan) {
            val id = call.argument<String>("id")
            val itemId = call.argument<String>("item_id")
            val foreGround = call.argument<Boolean>("is_foreground") ?: false
            val preType = call.argument<Int>("pre_type")
            putBooleanArg(call, intent, "key_flip_mute")
            putBooleanArg(call, intent, "key_volume_press")
            putBooleanArg(call, intent, "key_phone_take_up")
            putStringArg(call, intent, "feeds_data")
            // way records in the start report which path is about to be taken.
            val way = if (useFloatWindow) "win" else "activity"
            AzanStatistics.INSTANCE.reportAzanAction("start", cardType, id, foreGround, isLocked, preType, itemId, null, way)
            AzanAlarmHelper.reportDailyAzanId("last_alarm_start_id", id)


            // The config chosen for float or activity mode reaches the screen as five extras.
            val alarmConfig = AlarmConfigHelper.createAlarmConfig(useFloatWindow)
            intent.putExtra("isFloatAZan",alarmConfig.floatAzan)
            intent.putExtra("noTouchDuration",alarmConfig.noTouchDuration)
            intent.putExtra("invokeAppType",alarmConfig.invokeAppType)
            intent.putExtra("outTimeInvoke",alarmConfig.outTimeInvoke)
            intent.putExtra("finishEnter",alarmConfig.finishEnter)
        }

        return try {
            if (useFloatWindow) {
                // An existing window is reused and given the new intent, so repeated azan alarms
                // update one window.
                if (alarmWindow == null) {
                    alarmWindow = AzanFloatWindow(context, intent)
                }
                alarmWindow?.setIntent(intent)
                alarmWindow?.show()
            } else {
                context.startActivity(intent)
                // For azan cards the fallback is scheduled after each activity start;
                // startFallbackWindow decides after its delay whether the window is still needed.
                if (isAzan) {
                    // 启动失败则启动悬浮窗
                    startFallbackWindow(context, intent, isLocked)
                }
            }
            // Success is reported as soon as the show or start call returns, without waiting for
            // the screen to appear.
            completeAzanResult(result, null)
        } catch (e: Exception) {
            // A start failure is reported with the exception message and then returned to Dart as
            // an error.
            AzanStatistics.INSTANCE.reportError(
                "activity_start_error", call.argument<Boolean>("is_foreground") ?: false, isLocked,
                cardType, e.message.toString()
            )
            completeAzanResult(result, e)
        }
    }

    /**
     * Starts RemindAlarmActivity for before_azan or after_azan reminders; unlike showAzanCard it
     * has no floating window path and no fallback.
     */
    private fun showReminderCard(context: Context, isLocked: Boolean, call: MethodCall, result: MethodChannel.Result) {
        val intent = Intent()
        MiuiCompat.instance.withMiuiFlags(intent)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val cardType = call.argument<String>("card_type")
        if (isLocked) {
            EventBus.getDefault().post("EVENT_FINISH_SELF")
        }
        intent.setClass(context, RemindAlarmActivity::class.java)
        intent.putExtra("background", call.argument<String>("background") ?: "")
        intent.putExtra("is_locked", isLocked)
        putStringArg(call, intent, "id")
        putStringArg(call, intent, "title")
        putStringArg(call, intent, "subtitle")
        putStringArg(call, intent, "btn_text_ok")
        putStringArg(call, intent, "card_type")
        putStringArg(call, intent, "item_id")
        putLongArg(call, intent, "target_time")
        putBooleanArg(call, intent, "is_foreground")
        putIntArg(call, intent, "pre_type")
        putStringArg(call, intent, "localeName")
        PrayerNotifyStrings.INSTANCE.updateFromCall(call)
        call.argument<Boolean>("should_launch_while_auto_closed")?.let {
            intent.putExtra("should_launch_while_auto_closed", it)
        }

        val isForeground = call.argument<Boolean>("is_foreground") ?: false
        val id = call.argument<String>("id")
        // isPre is true only for before_azan; after_azan reports as false.
        val isPre = call.argument<String>("card_type") == "before_azan"
        AzanStatistics.INSTANCE.reportReminder(isForeground, isLocked, id, "start", isPre)

        return try {
            // When a card or prayer is up the start is skipped, yet Dart still receives success.
            if (isReminderEnabled()) {
                context.startActivity(intent)
            }
            completeReminderResult(result, null)
        } catch (e: Exception) {
            AzanStatistics.INSTANCE.reportError(
                "reminder_activity_start_error", call.argument<Boolean>("is_foreground") ?: false, isLocked,
                cardType, e.message.toString()
            )
            completeReminderResult(result, e)
        }
    }

    /**
     * Without an attached activity Dart gets false right away; otherwise the answer comes later
     * from onActivityResult, true only for RESULT_OK. If the start throws, the stack trace is
     * printed and pendingResult stays set.
     */
    private fun showGuide(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        val act = activity
        if (act != null) {
            pendingResult = methodResult
            val guideAtv = Intent(act, OverlayGuideActivity::class.java)
            putStringArg(methodCall, guideAtv, "is_first_session")
            try {
                ActivityCompat.startActivityForResult(act, guideAtv, 2048, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            methodResult.success(false)
        }
    }

    /**
     * Broadcasts action_close_page at most once per card, because closeRequested stays true until
     * the next showCard; Dart gets success either way.
     */
    private fun closeCard(methodResult: MethodChannel.Result) {
        if (!closeRequested) {
            closeRequested = true
            appContext?.let { ctx ->
                powerHelper.unregister(ctx)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("action_close_page"))
            }
        }
        methodResult.success(null)
    }

    /**
     * Broadcasts action_close_azan_finish on each call with an attached context, with no once-only
     * guard.
     */
    private fun closeAzanCard(methodResult: MethodChannel.Result) {
        appContext?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("action_close_azan_finish"))
        }
        methodResult.success(null)
    }

    /**
     * Prefers the activity as context; with neither activity nor appContext it returns without
     * answering Dart.
     */
    private fun showPrayer(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        val context = activity ?: (appContext ?: return)
        val intent = Intent(context, PrayerActivity::class.java)
        putStringArg(methodCall, intent, "id")
        putStringArg(methodCall, intent, "title")
        putLongArg(methodCall, intent, "target_time")
        putBooleanArg(methodCall, intent, "auto_silence")
        putBooleanArg(methodCall, intent, "is_foreground")
        // Lock state is read now and passed along, telling the prayer screen whether it starts
        // over the keyguard.
        intent.putExtra("is_locked", ScreenUnlockMonitor.isKeyguardLocked2(context))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // from defaults to flutter when Dart omits it.
            val from = methodCall.argument<String>("from") ?: "flutter"
            PrayerActivity.startPrayerActivity(context, intent, from)
            methodResult.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            methodResult.error(e.javaClass.simpleName, e.message, null)
        }
    }

    /**
     * Relays the call to native listeners as the local broadcast action_take_phone and answers
     * success.
     */
    private fun takePhoneEvent(methodResult: MethodChannel.Result) {
        appContext?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("action_take_phone"))
        }
        methodResult.success(null)
    }

    /**
     * Relays the call as the local broadcast action_sound_finish and answers success.
     */
    private fun onSoundFinish(methodResult: MethodChannel.Result) {
        appContext?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("action_sound_finish"))
        }
        methodResult.success(null)
    }

    /**
     * When locked, athkar, pre_azan and azan cards are shown at once in locked mode, and for every
     * card type an unlock callback shows the card again unlocked. Both paths share one result and
     * azanResultSent lets only the first answer through: a locked azan call answers from the
     * locked show, and the second showAzanCard after unlock is ignored for the answer.
     */
    private fun showCard(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        // Resets per-card state so closeCard and the result guard apply to this new card.
        closeRequested = false
        azanResultSent = false
        val context = activity ?: appContext
        if (context == null) {
            methodResult.error("UnknownError", "context is null", null)
            return
        }
        if (ScreenUnlockMonitor.isKeyguardLocked2(context)
        ) {
            // Other card types show nothing until unlock, and Dart is not answered until then.
            when (methodCall.argument<String>("card_type")) {
                "athkar", "pre_azan", "azan" -> {
                    showAzanCard(context, true, methodCall, methodResult)
                }
            }
            powerHelper.register(context, object : Callback {
                override fun run() {
                    powerHelper.unregister(context)
                    showAzanCard(context, false, methodCall, methodResult)
                }
            })
        } else {
            showAzanCard(context, false, methodCall, methodResult)
        }
    }

    /**
     * Accepts only before_azan and after_azan; anything else, a missing card_type included, is
     * answered with an error.
     */
    private fun showBeforeOrAfterCard(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        val context = activity ?: appContext
        reminderResultSent = false
        if (context == null) {
            methodResult.error("UnknownError", "context is null", null)
            return
        }
        val cardType = methodCall.argument<String>("card_type")
        if (cardType != "before_azan" && cardType != "after_azan") {
            methodResult.error("UnknownError", "cardType not support", null)
            return
        }
        // The lock state is passed through, but unlike showCard no unlock callback is registered,
        // so the reminder is started once.
        showReminderCard(context, ScreenUnlockMonitor.isKeyguardLocked2(context), methodCall, methodResult)
    }

    /**
     * Each put helper adds the extra only when the argument is present, so the target screen falls
     * back to its own default for a missing key.
     */
    private fun putBooleanArg(call: MethodCall, intent: Intent, key: String) {
        call.argument<Boolean>(key)?.let { intent.putExtra(key, it) }
    }

    private fun putIntArg(call: MethodCall, intent: Intent, key: String) {
        call.argument<Int>(key)?.let { intent.putExtra(key, it) }
    }

    /**
     * Read as Number because the Flutter standard codec sends small integers as Integer and larger
     * ones as Long; toLong covers both, e.g. 5 arrives as Integer and 5000000000 as Long.
     */
    private fun putLongArg(call: MethodCall, intent: Intent, key: String) {
        call.argument<Number>(key)?.let { intent.putExtra(key, it.toLong()) }
    }

    private fun putStringArg(call: MethodCall, intent: Intent, key: String) {
        call.argument<String>(key)?.let { intent.putExtra(key, it) }
    }

    // ================================= FlutterPlugin =================================
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side.
        val channel = MethodChannel(binding.binaryMessenger, "alarm_card_plugin")
        channel.setMethodCallHandler(this)
        appContext = binding.applicationContext
        methodChannel = channel
        // Runs after appContext is set, since registerAlarmReceiver does nothing without it.
        registerAlarmReceiver()
    }

    /**
     * Stops forwarding alarm acts and unregisters the unlock helper; methodChannel and appContext
     * stay set.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        unregisterAlarmReceiver()
        appContext?.let {
            powerHelper.unregister(it)
        }
    }

    /**
     * The result listener lets showGuide complete, and the new-intent listener lets launch args
     * reach Dart while the activity is running.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addActivityResultListener(this)
        binding.addOnNewIntentListener(this)
        activity = binding.activity
    }

    /**
     * A config change is treated as a full detach and reattach, so activity is null in between.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * Dispatches each Dart call by name; each handled branch returns, and any other name falls
     * through to notImplemented.
     */
    override fun onMethodCall(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        when (methodCall.method) {
            "showGuide" -> {
                showGuide(methodCall, methodResult)
                return
            }
            "closeCard" -> {
                closeCard(methodResult)
                return
            }
            "closeAzan" -> {
                closeAzanCard(methodResult)
                return
            }
            "showPrayer" -> {
                showPrayer(methodCall, methodResult)
                return
            }
            "showCard" -> {
                showCard(methodCall, methodResult)
                return
            }
            "showBeforeOrAfterCard" -> {
                // When a card or prayer is up the reminder is skipped but still answered with
                // success.
                if (isReminderEnabled()) {
                    showBeforeOrAfterCard(methodCall, methodResult)
                } else {
                    methodResult.success(null)
                }
                return
            }
            "needShowGuide" -> {
                // needShowGuide here and isKeyguardLocked below dereference appContext, so they
                // require an attached engine.
                methodResult.success(needShowGuide(appContext!!))
                return
            }

            "hasOverlayPermission" -> {
                methodResult.success(hasOverlayPermission())
                return
            }


            "isEnableShowReminderAZanAlarm" -> {
                methodResult.success(isReminderEnabled())
                return
            }

            "canShowFloatAzan" -> {
                methodResult.success(canShowFloatAzan())
                return
            }
            "isKeyguardLocked" -> {
                methodResult.success(ScreenUnlockMonitor.isKeyguardLocked2(appContext!!))
                return
            }

            "takePhoneEvent" -> {
                takePhoneEvent(methodResult)
                return
            }

            "onSoundFinish" -> {
                onSoundFinish(methodResult)
                return
            }
            "showTreeRainWindow" -> {
                val data = buildTreeRainArgs(methodCall)
                // While an alarm card is up the request is stored and replayed after the card
                // finishes; Dart is answered success at once in both cases.
                if (cardShowing) {
                    pendingTreeRainArgs = data
                    methodResult.success(null)
                    return
                }
                showTreeRainWindow(data)
                methodResult.success(null)
                return
            }
            "openMainApp" -> {
                // Works only with an attached activity; otherwise Dart gets false.
                val context = activity
                if (context == null) {
                    methodResult.success(false)
                    return
                }
                val intent = Intent(context, MainActivity::class.java)
                intent.action = "flutter_user_open_main"
                ActivityStarter.startActivitySafely(context, intent)
                // Dart receives true once the start call returns.
                methodResult.success(true)
                return
            }
            "getLaunchArgs" -> {
                // Reads the intent the activity was started with; null unless it is an alarm card
                // launch.
                methodResult.success(buildLaunchArgs(activity?.intent))
                return
            }
            "isIgnoringBatteryOptimizations" -> {
                methodResult.success(isIgnoringBatteryOptimizations())
                return
            }

            "testMoveFront" -> {
                methodResult.success(null)
                return
            }

        }
        methodResult.notImplemented()
    }

    /**
     * Same locked-then-unlocked pattern as showCard: a locked device gets the locked window at
     * once and the unlocked one after the unlock callback.
     */
    private fun showTreeRainWindow(arg: TreeRainModel) {
        val context = activity ?: appContext ?: return
        if (ScreenUnlockMonitor.isKeyguardLocked2(context)) {
            showTreeRainCard(context, true, arg)
            powerHelper.register(context, object : Callback {
                override fun run() {
                    powerHelper.unregister(context)
                    showTreeRainCard(context, false, arg)
                }
            })
        } else {
            showTreeRainCard(context, false, arg)
        }
    }

    /**
     * TreeRainManager decides by time whether to show; outside that window the request is dropped,
     * not deferred.
     */
    private fun showTreeRainCard(context: Context, isLocked: Boolean, data: TreeRainModel) {
        val mgr = TreeRainManager

        if (mgr.isWithinShowTime())
            mgr.show(context, isLocked, data)
    }

    /**
     * Schedules a check that, after a configured delay, shows the azan as a floating window if the
     * alarm screen has not reported itself shown. It returns at once without overlay permission,
     * while locked, or when the config flag start_fail_open_window is false, which is its default.
     */
    private fun startFallbackWindow(context: Context?, intent: Intent?, isLocked: Boolean) {
        if (context == null) {
            return
        }
        if (intent == null) {
            return
        }
        if (!hasOverlayPermission()) {
            Log.d("fail_start_full", "no permission")
            return
        }
        if (isLocked) {
            Log.d("fail_start_full", "current locked, return!")
            return
        }


        val prefs = ConfigManager.instance.getConfig("buss", "alarm_start_activity")
        val quickOpenStatus: Boolean = prefs.getBoolean("start_fail_open_window", false)
        // delay_check is in milliseconds and defaults to 5000, so by default the check runs five
        // seconds after the activity start.
        val delayCheck: Int = prefs.getInt("delay_check", 5000)
        Log.d("fail_start_full", "quickOpenStatus = $quickOpenStatus, delayCheck = ${delayCheck}")
        if (!quickOpenStatus) return


        // act_azan_alarm_show clears this flag, which is how a reported screen start stops the
        // window.
        quickOpenStarted = true
        // A new scope for each call, cancelled by its own coroutine once the check finishes.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            delay(delayCheck.toLong())
            // All conditions are read after the delay: still unlocked, quickOpenStarted not
            // cleared by a show report, and no prayer or card up.
            if (!ScreenUnlockMonitor.isKeyguardLocked2(context) && quickOpenStarted && !prayerShowing && !cardShowing) {
                // 用户解锁了,又没有其他窗口显示 所以就用activity window 一样的 悬浮窗
                withContext(Dispatchers.Main) {
                    val target = intent.getLongExtra("target_time", 0)
                    // A target_time later than now yields pre_azan, a past or missing (0) one
                    // yields azan; e.g. now plus 600000 ms gives pre_azan.
                    val type = if (target > 0 && target > System.currentTimeMillis()) "pre_azan" else "azan"
                    val cancel = Intent("action_alarm_act")
                    cancel.putExtra("act", "act_cancel_notify")
                    cancel.putExtra("card_type", type)
                    // Unlike sendCancelNotifications this goes through the local broadcast, so the
                    // receiver forwards it to Dart as onAlarmAct.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(cancel)

                    Log.d("fail_start_full", "real start window")

                    val id = intent.getStringExtra("id")
                    val isFore = intent.getBooleanExtra("is_foreground", false)
                    val preType = intent.getIntExtra("pre_type", 0)
                    val itemId = intent.getStringExtra("item_id")
                    val way = "win"
                    AzanStatistics.INSTANCE.reportAzanAction("start_retry", type, id, isFore, isLocked, preType, itemId, null, way)
                    // Reuses the shared window when present, as the direct float path does.
                    alarmWindow = alarmWindow ?: AzanFloatWindow(context, intent)
                    alarmWindow?.setIntent(intent)
                    alarmWindow?.show()
                }
            } else {
                Log.d("fail_start_full", "can not start window, has page show , $quickOpenStarted, $prayerShowing, $cardShowing")
            }
            scope.cancel()
        }
    }

    /**
     * Accepts only intents whose action is alarm_card_launch or alarm_card_launch_auto; anything
     * else, null included, yields null. An empty or missing jump_to becomes alarm_jump_to_current.
     */
    private fun buildLaunchArgs(launchIntent: Intent?): MutableMap<String, Any>? {
        if (launchIntent == null || launchIntent.action != "alarm_card_launch") {
            if (launchIntent == null || launchIntent.action != "alarm_card_launch_auto") {
                return null
            }
        }
        // Bit test that holds when FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is among the set flags.
        if (launchIntent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // 如果activity是从最近任务启动的,就只是打开app就好了,不要再走跳转的流程了
            return null
        }
        val jumpTo = launchIntent.getStringExtra("jump_to")
            ?.takeIf { it.isNotEmpty() }
            ?: "alarm_jump_to_current"
        val outMap = mutableMapOf<String, Any>("jump_to" to jumpTo)
        // type is read both as Int here and as String in putJumpToExtras, so Dart gets it either
        // way; a String extra replaces the Int 0 stored here.
        if (jumpTo == "athkar") {
            outMap["type"] = launchIntent.getIntExtra("type", 0)
        } else if (jumpTo == "web") {
            launchIntent.getStringExtra("url")?.let {
                outMap["url"] = it
            }
        }
        launchIntent.getStringExtra("id")?.let {
            outMap["id"] = it
        }
        putJumpToExtras(launchIntent, outMap, jumpTo)
        // target_time and prayerCompleted are read as Strings here, so an extra stored as a Long
        // or Boolean is not copied.
        if (jumpTo == "alarm_jump_to_current") {
            launchIntent.getStringExtra("target_time")?.let {
                outMap["target_time"] = it
            }
            launchIntent.getStringExtra("title")?.let {
                outMap["title"] = it
            }
            launchIntent.getStringExtra("subtitle")?.let {
                outMap["subtitle"] = it
            }
            launchIntent.getStringExtra("prayerCompleted")?.let {
                outMap["prayerCompleted"] = it
            }
        }
        return outMap
    }

    /**
     * Adds the extras for each jump_to target; unknown targets add nothing, and keys already set,
     * such as id, are overwritten with the same extra.
     */
    private fun putJumpToExtras(launchIntent: Intent, outMap: MutableMap<String, Any>, jumpTo: String) {
        when (jumpTo) {
            "dua_reading" -> {
                launchIntent.getStringExtra("cate")?.let {
                    outMap["cate"] = it
                }
                launchIntent.getStringExtra("chapter")?.let {
                    outMap["chapter"] = it
                }
                launchIntent.getStringExtra("item_id")?.let {
                    outMap["item_id"] = it
                }
            }
            "quran" -> {
                launchIntent.getStringExtra("s_id")?.let {
                    outMap["s_id"] = it
                }
                launchIntent.getStringExtra("a_id")?.let {
                    outMap["a_id"] = it
                }
            }
            "detail" -> {
                launchIntent.getStringExtra("item_id")?.let {
                    outMap["item_id"] = it
                }
                launchIntent.getStringExtra("open_type")?.let {
                    outMap["open_type"] = it
                }
            }
            "athkar" -> {
                launchIntent.getStringExtra("type")?.let {
                    outMap["type"] = it
                }
                launchIntent.getStringExtra("id")?.let {
                    outMap["id"] = it
                }
            }
            "browser" -> {
                launchIntent.getStringExtra("url")?.let {
                    outMap["url"] = it
                }
            }
        }

    }

    /**
     * Only request code 2048, used by showGuide, is handled; returning false leaves each result,
     * this one included, open to other listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            2048 -> {
                pendingResult?.success(resultCode == Activity.RESULT_OK)
                pendingResult = null
            }

        }
        return false
    }

    /**
     * Returns true only for alarm card launches, after passing their args to Dart; other intents
     * go on to other listeners.
     */
    override fun onNewIntent(intent: Intent): Boolean {
        val launchArgs = buildLaunchArgs(intent) ?: return false
        methodChannel?.invokeMethod("onLaunchArgsReceived", launchArgs)
        return true
    }
}
