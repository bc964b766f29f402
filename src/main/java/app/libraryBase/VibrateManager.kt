/*
 * Vibrates the device a requested number of times on request, spacing the pulses from a background
 * coroutine. showVibrate sets a shared countdown and loops: it waits duration milliseconds, then
 * switches to the main thread to vibrate once. cancelVibrate zeroes that countdown, so a running
 * loop stops after finishing its current wait and pulse.
 */
package app.libraryBase

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.Vibrator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VibrateManager {

    var hasVibrator = false        // 设备是否支持震动
    private var vibrator: Vibrator? = null
    /**
     * Shared by every running loop; a new showVibrate call overwrites it, and cancelVibrate sets
     * it to zero.
     */
    private var pendingCount = 0

    private fun vibrate(context: Context?, duration: Long) {
        // The service is looked up again on each pulse, and hasVibrator reflects the latest
        // lookup; a null context leaves it false, so nothing vibrates.
        vibrator = (context?.getSystemService(Context.VIBRATOR_SERVICE)) as? Vibrator
        hasVibrator = vibrator?.hasVibrator() ?: false
        val currentApiVersion = Build.VERSION.SDK_INT
        if (hasVibrator) {
            if (currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
                // 旧版用法：震动指定毫秒数
                vibrator?.vibrate(duration)
            } else {
                // 新版：使用波形参数并指定音频属性
                val vibrationAudioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
                // 定制波形：静止0ms，震动`duration`ms
                vibrator?.vibrate(longArrayOf(0, duration), -1, vibrationAudioAttributes)
            }
        }
    }

    fun cancelVibrate() {
        pendingCount = 0
    }

    fun showVibrate(context: Context?, duration: Long, count:Int) {
        GlobalScope.launch(Dispatchers.IO){
            pendingCount = count
            // Post-decrement means a count of 2 runs two passes, while a count of 0 or less runs
            // none.
            while (pendingCount-- > 0){
                // 每次先等待 duration 毫秒，再在主线程震动一次
                withContext(Dispatchers.IO) {
                    delay(duration)
                    withContext(Dispatchers.Main) {
                        vibrate(context, duration)
                    }
                }
            }
        }
    }
}
