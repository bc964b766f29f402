package app.support

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import app.device.RomInfo

/**
 * Silences the phone for the prayer screen and puts it back: the ringer mode and the music,
 * alarm and notification streams.
 */
object MuteUtils {
    data class MuteData(
        val isRingerMuted: Boolean,
        val isMusicMuted: Boolean,
        val isAlarmMuted: Boolean,
        val isNotificationMuted: Boolean,
        /** The ringer mode read by getMuteData (vibrate stays vibrate); null sets silent or normal. */
        val ringerMode: Int? = null
    )

    private fun audio(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getMuteData(context: Context): MuteData {
        val am = audio(context)
        return MuteData(
            am.ringerMode != AudioManager.RINGER_MODE_NORMAL,
            am.isStreamMute(AudioManager.STREAM_MUSIC),
            am.isStreamMute(AudioManager.STREAM_ALARM),
            am.isStreamMute(AudioManager.STREAM_NOTIFICATION),
            am.ringerMode
        )
    }

    /** False when the system refuses (no "Do not disturb" access). */
    fun setMute(context: Context, data: MuteData): Boolean = try {
        val am = audio(context)
        am.ringerMode = data.ringerMode ?: if (data.isRingerMuted) AudioManager.RINGER_MODE_SILENT else AudioManager.RINGER_MODE_NORMAL
        fun stream(type: Int, mute: Boolean) =
            am.adjustStreamVolume(type, if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
        stream(AudioManager.STREAM_MUSIC, data.isMusicMuted)
        stream(AudioManager.STREAM_ALARM, data.isAlarmMuted)
        stream(AudioManager.STREAM_NOTIFICATION, data.isNotificationMuted)
        true
    } catch (e: SecurityException) {
        false
    }

    fun isNotificationPolicyGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationPolicyAccessGranted

    /** Brands whose ringer can be silenced only with "Do not disturb" access. */
    fun isRestrictedBrand(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            RomInfo.brand in setOf("xiaomi", "redmi", "huawei", "honor", "oppo", "realme", "vivo", "samsung")

    fun openPolicySettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
    }
}
