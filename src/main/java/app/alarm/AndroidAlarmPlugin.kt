/*
 * Connects a Flutter method channel named "android_alarm" to AlarmHelper, so Dart code can set up,
 * schedule, cancel and query Android alarms. On attach it keeps the application context and
 * registers itself as the channel's handler. Each call carries a JSON array that is read by
 * position into plain values or into OneShotAlarm and PeriodicAlarm, then passed to AlarmHelper
 * together with the stored context. JSON read errors are logged and sent back as channel errors.
 */
package app.alarm

import android.content.Context
import androidx.annotation.NonNull
import app.logging.Logger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONArray
import org.json.JSONException

/** AndroidAlarmPlugin */
class AndroidAlarmPlugin: FlutterPlugin, MethodCallHandler {
    /**
     * Set in onAttachedToEngine and null before that; the handlers that need it read it first.
     */
    private var context: Context? = null

    override fun onAttachedToEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        // JSONMethodCodec delivers arguments as org.json values, which is why each handler casts
        // call.arguments to JSONArray.
        val channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME, JSONMethodCodec.INSTANCE)
        channel.setMethodCallHandler(this)
    }

    /**
     * Only JSONException becomes a channel error; other exceptions, such as a failed JSONArray
     * cast, are not caught here.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        try {
            when (call.method) {
                "Alarm.initialize" -> {
                    val context = this.context ?: return
                    val args = call.arguments as JSONArray
                    // The callback handle is the array's first element, read as a long.
                    val callbackHandle = args.getLong(0)
                    AlarmHelper.initialize(
                        context = context,
                        callbackHandle = callbackHandle,
                    )
                    result.success(true)
                }
                "Alarm.oneShotAt" -> {
                    val context = this.context ?: return
                    val a = call.arguments as JSONArray
                    val alarm = OneShotAlarm.fromJson(a)
                    AlarmHelper.oneShotAt(
                        context = context,
                        alarm = alarm,
                    )
                    result.success(true)
                }
                "Alarm.periodic" -> {
                    val context = this.context ?: return
                    val a = call.arguments as JSONArray
                    val alarm = PeriodicAlarm.fromJson(a)
                    AlarmHelper.periodic(
                        context = context,
                        alarm = alarm,
                    )
                    result.success(true)
                }
                "Alarm.cancel" -> {
                    val context = this.context ?: return
                    val a = call.arguments as JSONArray
                    // Cancelling needs only the alarm id, taken from the first element.
                    val alarmId = a.getInt(0)
                    AlarmHelper.cancel(
                        context = context,
                        alarmId = alarmId,
                    )
                    result.success(true)
                }
                "Alarm.hasExactAlarmPermission" -> {
                    // Replies null when no context is stored, otherwise the helper's boolean.
                    result.success(
                        context?.let { AlarmHelper.hasExactAlarmPermission(it) },
                    )
                }
                else -> {
                    result.notImplemented()
                }
            }
        } catch (err: JSONException) {
            Logger.log(TAG, "onMethodCall --> error: ${err.message}")
            // Error code "error" with the exception text as message and no details.
            result.error("error", "JSON error: $err", null)
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {}

    companion object {
        const val TAG = "AndroidAlarmPlugin"
        const val CHANNEL_NAME = "android_alarm"
    }

    /**
     * Decoded by position, so the sender's array order must match fromJson; for example, [3,
     * false, true, true, false, 1000, true, 0] gives id 3 and triggerAtMillis 1000.
     */
    class OneShotAlarm(
        val id: Int,
        val allowWhileIdle: Boolean,
        val exact: Boolean,
        val wakeup: Boolean,
        val alarmClock: Boolean,
        val triggerAtMillis: Long,
        val rescheduleOnReboot: Boolean,
        val offsetMillis: Long,
    ) {
        companion object {
            /**
             * JSONArray getters throw JSONException for a missing index or a value that cannot be
             * coerced, and onMethodCall turns that into an error reply.
             */
            fun fromJson(json: JSONArray): OneShotAlarm =
                OneShotAlarm(
                    json.getInt(0),
                    json.getBoolean(1),
                    json.getBoolean(2),
                    json.getBoolean(3),
                    json.getBoolean(4),
                    json.getLong(5),
                    json.getBoolean(6),
                    json.getLong(7),
                )
        }
    }

    /**
     * The layout differs from OneShotAlarm: startMillis and intervalMillis sit at indexes 3 and 4,
     * wakeup at 5 and delayMillis at 6.
     */
    class PeriodicAlarm(
        val id: Int,
        val allowWhileIdle: Boolean,
        val exact: Boolean,
        val startMillis: Long,
        val intervalMillis: Long,
        val wakeup: Boolean,
        val delayMillis: Long,
    ) {
        companion object {
            fun fromJson(json: JSONArray): PeriodicAlarm =
                PeriodicAlarm(
                    json.getInt(0),
                    json.getBoolean(1),
                    json.getBoolean(2),
                    json.getLong(3),
                    json.getLong(4),
                    json.getBoolean(5),
                    json.getLong(6),
                )
        }
    }
}
