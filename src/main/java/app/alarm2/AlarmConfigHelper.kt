/*
 * Builds the alarm's remote settings from the "buss" config group and checks whether the device's
 * music-stream volume differs from a requested fractional volume. Both functions are stateless,
 * and each call reads its config or the system volume again.
 */
package app.alarm2

import android.content.Context
import android.media.AudioManager
import app.core.base.ServiceLocator
import app.config.api.ConfigManager
import app.device.DeviceCapability
import app.network.params.config.NetworkConfig

object AlarmConfigHelper {
    fun createAlarmConfig(floatAzan: Boolean): AzanRemoteData {
        val networkConfig = ServiceLocator.get(NetworkConfig::class.java)
        // Buckets 0 to 39 turn the three invoke defaults off. For example, bucket 25 gives false
        // defaults and bucket 40 gives true defaults, unless the config section sets the keys
        // itself.
        val notInvokeApp = networkConfig.bucket in 0..39
        val configManager = ConfigManager.instance
        val config = configManager.getConfig(
            "buss",
            if (floatAzan) "floating_alarm" else "full_alarm"
        )
        return AzanRemoteData(
            floatAzan,
            config.getInt("no_touch_duration", 10),
            config.getBoolean("invoke_app_type", !notInvokeApp),
            config.getBoolean("out_time_invoke", !notInvokeApp),
            config.getBoolean("finish_enter", !notInvokeApp)
        )
    }

    fun isVolumeMismatch(context: Context, currentVolume: Double): Boolean {
        if(DeviceCapability.isSupported()) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentMediaVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                return if (currentVolume > 1.0 || currentVolume < 0.0) {
                false
            } else {
                val maxMediaVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // The fraction is scaled to the stream's integer steps. For example, 0.5 with a
                // maximum of 15 gives rint(7.5) = 8, so there is a mismatch unless the media
                // volume is 8. Out-of-range fractions and unsupported devices always report no
                // mismatch.
                val setVolume = Math.rint(currentVolume * maxMediaVolume).toInt()
                return setVolume != currentMediaVolume
            }
        }else{
           return false
        }
    }
}
