/*
 * Groups the helpers an alarm screen uses. One dismisses the lock screen and then opens the app
 * after a configurable delay. Another unpacks the "customMap" intent extra into
 * PrayerNotifyStrings and into plain intent extras. Others build a per-day alert id and record it
 * in MMKV storage, and two read on/off switches from the "buss" config group. The object holds no
 * state of its own. Every config value is read again on each call, so config changes apply from
 * the next call onward.
 */
package app.alarm2

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.log.Logger
import app.config.api.ConfigManager
import app.support.MmkvPreferences
import com.selbelix.utils.KeyguardHelper as ScreenUnlockMonitor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object AzanAlarmHelper {

    fun dismissKeyguardAndOpen(activity: Activity, openAppCallBack: () -> Unit) {

        // The delayed path runs only on API 26 and above, only while the screen is locked, and
        // only when "open_status" is switched on. In every other case the callback runs at once on
        // the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenUnlockMonitor.isScreenLocked(activity) && isDismissLockEnabled()) {
            //延迟跳转app主界面
            var delayRunnable: Handler? = Handler(Looper.getMainLooper())
            val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(
                    activity,
                    object : KeyguardManager.KeyguardDismissCallback() {})
            }
            // The callback runs on the main looper after the delay, whether or not the keyguard
            // dismissal succeeded, because the dismiss callback overrides nothing. With the config
            // defaults the delay is 500 ms.
            delayRunnable?.postDelayed({
                openAppCallBack()
                delayRunnable = null
            }, getDelayStartAppMs().toLong())
        } else {
            openAppCallBack()
        }
    }

    /**
     * 生成每日唯一的 alertId
     */
    fun buildDailyId(alertId: String): String {
        // The prefix is eight digits (year, month, day) in the device's default time zone, and the
        // English locale keeps them as ASCII digits. The same alert id therefore gives the same
        // string all day and a new string after midnight.
        val dateStr = SimpleDateFormat("yyyyMMdd", Locale("en")).format(Date())
        return "${dateStr}-${alertId}"
    }


    /**
     * This reads the same config section as isDismissLockEnabled. If "delay_start_app" is absent,
     * the delay is 500 ms.
     */
    private fun getDelayStartAppMs(): Int {
        val config = ConfigManager.instance.getConfig("buss", "alarm_dismiss_lock")
        return config.getInt("delay_start_app", 500)
    }

    /**
     * The default is false, so the keyguard-dismiss path stays off unless the config turns it on.
     */
    private fun isDismissLockEnabled(): Boolean =
        ConfigManager.instance.getConfig("buss", "alarm_dismiss_lock")
            .getBoolean("open_status", false)

    /**
     * The default is false, so this returns true only when the config enables it.
     */
    fun isCloseShowAdEnabled(): Boolean =
        ConfigManager.instance.getConfig("buss", "alarm_close_show_ad")
            .getBoolean("open_status", false)

    /**
     * Unpacks the serialized "customMap" extra. Display strings go into PrayerNotifyStrings, and the
     * other known keys are written back into the same intent under the same names. Entries of an
     * unexpected type and unknown keys are skipped silently.
     */
    fun putCustomExtras(extraIntent: Intent?) {
        if (extraIntent == null) return
        // Nothing happens if the extra is missing or is not a Map. An empty map also returns
        // before any key is read.
        val extraMap = extraIntent.getSerializableExtra("customMap") ?: return
        if (extraMap !is Map<*, *>) return
        // The cast is unchecked. The copy is what gets iterated, while the original intent's
        // extras are changed inside the loop.
        val extras = HashMap(extraMap as Map<String, Any?>)
        if (extras.isEmpty()) {
            return
        }
        var azanCard = false
        // This is worked out before the loop because "is_locked" ignores its own value. It writes
        // true only when "card_type" is "azan" or "pre_azan". A missing or non-String card_type
        // writes false.
        if (extras.containsKey("card_type")) {
            val temp = extras["card_type"] as? String ?: ""
            azanCard = ("azan" == temp) || ("pre_azan" == temp)
        }
        for (entry in extras.entries) {
            val key = entry.key
            val value = entry.value
            // Every entry is logged with its value, including display strings and ids.
            Log.i("AzanAlarmHelper","key:$key ,value:$value")
            // Each recognised key is accepted only when its value has the expected runtime type.
            // Otherwise the entry is dropped with no error, and a value already in the intent
            // under that name stays as it was.
            when (key) {
                "prayerCompleted" -> if (value is String) {
                    PrayerNotifyStrings.prayerCompleted = value
                }

                "prayNow" -> if (value is String) {
                    PrayerNotifyStrings.prayNow = value
                }

                "is_foreground" -> if (value is Boolean) {
                    extraIntent.putExtra(key, value)
                }

                "stay" -> if (value is String) {
                    PrayerNotifyStrings.stay = value
                }

                "leave" -> if (value is String) {
                    PrayerNotifyStrings.leave = value
                }

                "qibla" -> if (value is String) {
                    PrayerNotifyStrings.qibla = value
                }

                "quran" -> if (value is String) {
                    PrayerNotifyStrings.quran = value
                }

                "id" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "subtitle" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "feeds_data" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "title" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "item_id" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "card_type" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "target_time" -> {
                    // An Int target_time is widened to Long, so readers always find a Long extra.
                    // For example, Int 1700 is stored as 1700L.
                    if (value is Int) {
                        extraIntent.putExtra(key.toString() + "", value.toLong())
                    }
                    if (value is Long) {
                        extraIntent.putExtra(key.toString() + "", value)
                    }
                }

                "background" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "cover_color" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "btn_text_ok" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "play_sound" -> if (value is Boolean) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "pre_type" -> if (value is Int) {
                    extraIntent.putExtra(key, value)
                }

                "video_path" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "video_height" -> if (value is Int) {
                    extraIntent.putExtra(key, value)
                }

                "video_width" -> if (value is Int) {
                    extraIntent.putExtra(key, value)
                }

                "banner_deeplink" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "banner_pic" -> if (value is String) {
                    extraIntent.putExtra(key.toString() + "", value)
                }

                "recordTimeTips" -> if (value is String) {
                    PrayerNotifyStrings.recordTimeTips = value
                }

                "allahAcceptYou" -> if (value is String) {
                    PrayerNotifyStrings.INSTANCE.setAllahAcceptYou(value)
                }

                "keepSilentTips" -> if (value is String) {
                    PrayerNotifyStrings.keepSilentTips = value
                }

                "silentOff" -> if (value is String) {
                    PrayerNotifyStrings.silentOff = value
                }

                "openVmuslim" -> if (value is String) {
                    PrayerNotifyStrings.openAppText = value
                }

                "silentGuideTips" -> if (value is String) {
                    PrayerNotifyStrings.silentGuideTip = value
                }

                "connectionAllah" -> if (value is String) {
                    PrayerNotifyStrings.connectionAllah = value
                }

                "weCan" -> if (value is String) {
                    PrayerNotifyStrings.weCan = value
                }

                "leaveTips" -> if (value is String) {
                    PrayerNotifyStrings.leaveTips = value
                }

                "auto_silence" -> if (value is Boolean) {
                    extraIntent.putExtra(key, value)
                }

                "skipPrayerTips" -> if (value is String) {
                    PrayerNotifyStrings.skipPrayerTips = value
                }

                "silentOn" -> if (value is String) {
                    PrayerNotifyStrings.silentOn = value
                }

                "skip" -> if (value is String) {
                    PrayerNotifyStrings.skip = value
                }

                "is_locked" -> extraIntent.putExtra(key.toString(), azanCard)
            }
        }
        // This key sits outside the when block. It is copied only when its value is a Boolean.
        if (extras.containsKey("should_launch_while_auto_closed")) {
            val curValue = extras["should_launch_while_auto_closed"]
            if (curValue is Boolean) {
                extraIntent.putExtra("should_launch_while_auto_closed", curValue)
            }
        }
    }

    /**
     * A null id is ignored. Otherwise the per-day id is written under the given key in the
     * "alarm_not_work" store, replacing any earlier value for that key.
     */
    fun reportDailyAzanId(key:String,id:String?){
        if(id==null){
            return
        }
        val dailyId = buildDailyId(id)
        Logger.debug("AzanAlarmHelper", "AlarmFailTest updateDailyAzanId $key = $dailyId")
        MmkvPreferences.putString("alarm_not_work", key, dailyId)
    }
}
