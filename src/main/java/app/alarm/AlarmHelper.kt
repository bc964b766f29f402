package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.logging.Logger
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation
import io.flutter.view.FlutterMain
import org.json.JSONArray

/**
 * Schedules the Dart side's alarms on AlarmManager. Each alarm fires [AlarmBroadcastReceiver],
 * which runs the callback registered by Alarm.initialize in a background engine and hands it the
 * alarm ("Alarm.fire" [id, offsetMillis] on channel android_alarm_background). Alarms asked to
 * survive a reboot are kept in preferences and set again by [reschedule].
 */
object AlarmHelper {
    private const val PREFS = "app.alarm.AlarmHelper"
    private const val KEY_CALLBACK = "callback_handle"
    private const val KEY_ONE_SHOT = "one_shot_"
    private const val KEY_PERIODIC = "periodic_"
    const val EXTRA_ID = "id"
    const val EXTRA_OFFSET = "offsetMillis"
    const val BACKGROUND_CHANNEL = "android_alarm_background"

    private var backgroundEngine: FlutterEngine? = null

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun initialize(context: Context, callbackHandle: Long) {
        prefs(context).edit().putLong(KEY_CALLBACK, callbackHandle).apply()
    }

    fun oneShotAt(context: Context, alarm: AndroidAlarmPlugin.OneShotAlarm) {
        val json = JSONArray(listOf(alarm.id, alarm.allowWhileIdle, alarm.exact, alarm.wakeup, alarm.alarmClock,
            alarm.triggerAtMillis, alarm.rescheduleOnReboot, alarm.offsetMillis))
        if (alarm.rescheduleOnReboot) {
            prefs(context).edit().putString(KEY_ONE_SHOT + alarm.id, json.toString()).apply()
        }
        val pi = pendingIntent(context, alarm.id, alarm.offsetMillis)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val type = if (alarm.wakeup) AlarmManager.RTC_WAKEUP else AlarmManager.RTC
        val at = alarm.triggerAtMillis
        when {
            alarm.alarmClock -> am.setAlarmClock(AlarmManager.AlarmClockInfo(at, pi), pi)
            alarm.exact && alarm.allowWhileIdle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> am.setExactAndAllowWhileIdle(type, at, pi)
            alarm.exact -> am.setExact(type, at, pi)
            alarm.allowWhileIdle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> am.setAndAllowWhileIdle(type, at, pi)
            else -> am.set(type, at, pi)
        }
    }

    fun periodic(context: Context, alarm: AndroidAlarmPlugin.PeriodicAlarm) {
        val json = JSONArray(listOf(alarm.id, alarm.allowWhileIdle, alarm.exact, alarm.startMillis,
            alarm.intervalMillis, alarm.wakeup, alarm.delayMillis))
        prefs(context).edit().putString(KEY_PERIODIC + alarm.id, json.toString()).apply()
        val pi = pendingIntent(context, alarm.id, 0L)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val type = if (alarm.wakeup) AlarmManager.RTC_WAKEUP else AlarmManager.RTC
        val first = alarm.startMillis + alarm.delayMillis
        if (alarm.exact) {
            am.setRepeating(type, first, alarm.intervalMillis, pi)
        } else {
            am.setInexactRepeating(type, first, alarm.intervalMillis, pi)
        }
    }

    fun cancel(context: Context, alarmId: Int) {
        prefs(context).edit().remove(KEY_ONE_SHOT + alarmId).remove(KEY_PERIODIC + alarmId).apply()
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = PendingIntent.getBroadcast(context, alarmId, Intent(context, AlarmBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        if (pi != null) {
            am.cancel(pi)
            pi.cancel()
        }
    }

    fun hasExactAlarmPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        return (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
    }

    /** Sets again the alarms kept for a reboot (one-shot alarms already past are dropped). */
    fun reschedule(context: Context) {
        val now = System.currentTimeMillis()
        for ((key, value) in prefs(context).all) {
            val json = JSONArray(value as? String ?: continue)
            if (key.startsWith(KEY_ONE_SHOT)) {
                val alarm = AndroidAlarmPlugin.OneShotAlarm.fromJson(json)
                if (alarm.triggerAtMillis < now) cancel(context, alarm.id) else oneShotAt(context, alarm)
            } else if (key.startsWith(KEY_PERIODIC)) {
                periodic(context, AndroidAlarmPlugin.PeriodicAlarm.fromJson(json))
            }
        }
    }

    /** Runs the Dart callback for a fired alarm in the background engine. */
    fun fire(context: Context, alarmId: Int, offsetMillis: Long) {
        prefs(context).edit().remove(KEY_ONE_SHOT + alarmId).apply()
        val handle = prefs(context).getLong(KEY_CALLBACK, 0L)
        val info = FlutterCallbackInformation.lookupCallbackInformation(handle)
        if (info == null) {
            Logger.log(AndroidAlarmPlugin.TAG, "alarm $alarmId fired before Alarm.initialize")
            return
        }
        val engine = backgroundEngine ?: FlutterEngine(context.applicationContext).also {
            it.dartExecutor.executeDartCallback(
                DartExecutor.DartCallback(context.assets, FlutterMain.findAppBundlePath(), info))
            backgroundEngine = it
        }
        MethodChannel(engine.dartExecutor, BACKGROUND_CHANNEL, JSONMethodCodec.INSTANCE)
            .invokeMethod("Alarm.fire", JSONArray(listOf(alarmId, offsetMillis)))
    }

    private fun pendingIntent(context: Context, id: Int, offsetMillis: Long): PendingIntent {
        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_OFFSET, offsetMillis)
        return PendingIntent.getBroadcast(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}

/** Receives the alarms set by [AlarmHelper]. */
class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AlarmHelper.fire(context, intent.getIntExtra(AlarmHelper.EXTRA_ID, -1), intent.getLongExtra(AlarmHelper.EXTRA_OFFSET, 0L))
    }
}
