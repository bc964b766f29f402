/*
 * Builds the ongoing notifications shown by the app's services, and the intents that carry their
 * settings. createIntent flattens an argument map into a "BOOT" intent and remembers the map.
 * buildNotification later reads the same extra keys back, creates the channel when a name is
 * given, turns icon names into drawable resource ids and adds a tap action that opens the launcher
 * activity. When the located KeepAliveCondition agrees, it also creates a media session and uses
 * media style; at most one session is kept, and it is released before being replaced or by
 * releaseMediaSession.
 */
package app.service.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.selbelix.R
import app.policy.KeepAliveCondition
import core.locator.ServiceLocator
import tracking.report.log.Logger

internal object NotificationHelper {

    private const val TAG = "IsolateHolder"

    private const val ACTION_TAP = "TAP_NOTIFICATION"

    /**
     * The single live session. buildNotification releases the previous one before making a new
     * one, and releaseMediaSession releases it and clears it.
     */
    private var mediaSession: KeepAliveMediaSession? = null

    /**
     * Arguments from the last createIntent call. getLaunchArgs returns them, and
     * createShutdownIntent clears them.
     */
    private var launchArgs: Map<String, Any>? = null

    fun createChannel(
        context: Context,
        channelId: String,
        channelName: String,
        description: String?,
    ) {
        // Notification channels exist only from Android O (API 26). On older versions nothing is
        // created and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Low importance, with vibration, lights, badge and sound all off, keeps the ongoing
        // notification quiet. Public lockscreen visibility shows its full content on the lock
        // screen.
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        notificationChannel.description = description
        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(false)
        notificationChannel.setShowBadge(false)
        notificationChannel.setSound(null, null)
        notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A failure here is only logged, so building the notification still goes on with this
        // channel id.
        try {
            notificationManager.createNotificationChannel(notificationChannel)
        } catch (err: Exception) {
            Logger.error(TAG, "createChannel --> error: ${err.message}")
            err.printStackTrace()
        }
    }

    fun buildNotification(context: Context, intent: Intent): NotificationCompat.Builder {
        val smallIconPath = intent.getStringExtra("small_icon")
        val largeIconPath = intent.getStringExtra("large_icon")
        // A missing "channel" extra becomes an empty id. The channel is created only when a
        // non-empty name was passed; for example, createIntent with a null "channel_name" assumes
        // the channel already exists.
        val channelId = intent.getStringExtra("channel") ?: ""
        val channelName = intent.getStringExtra("channel_name")
        val channelDesc = intent.getStringExtra("channel_desc")
        if (!channelName.isNullOrEmpty()) {
            createChannel(context, channelId, channelName, channelDesc)
        }

        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val smallIcon = getIconResId(context, smallIconPath)
        val largeIconRes = getIconResId(context, largeIconPath)
        // getIconResId returns 0 for an empty or unknown name, so a bitmap is decoded only when a
        // real drawable was found.
        val largeIcon = if (largeIconRes > 0) BitmapFactory.decodeResource(context.resources, largeIconRes) else null
        val pendingIntent = createPendingIntent(context)

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory("service")

        //只显示少数设备.几分钟之前, 刚收到某条消息, 几天/几小时/几分钟/刚刚
        builder.setShowWhen(false)
        //设置不可滑动移除
        builder.setOngoing(true)
        //创建媒体会话, 让通知栏以媒体样式显示
        if (ServiceLocator.get(KeepAliveCondition::class.java).isNeed(context)){
            // The old session is released first so that only one exists. The new session's token
            // links the media style to it.
            mediaSession?.release()
            val mediaStyle = MediaStyle()
            mediaSession = KeepAliveMediaSession(context).apply {
                mediaStyle.setMediaSession(sessionToken)
            }
            builder.setStyle(mediaStyle)
        }
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon)
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }

        return builder
    }

    /**
     * "channel", "title", "content" and "small_icon" must be non-null Strings, or the cast throws.
     * launchArgs is assigned before the casts, so a map that fails them is still remembered.
     */
    fun createIntent(args: Map<String, Any>): Intent {
        launchArgs = args
        val channelId = args["channel"] as String
        val channelName = args["channel_name"] as String?
        val channelDesc = args["channel_desc"] as String?
        val title = args["title"] as String
        val content = args["content"] as String
        val smallIcon = args["small_icon"] as String
        val largeIcon = args["large_icon"] as String?

        val intent = Intent("BOOT")
        intent.putExtra("channel", channelId)
        intent.putExtra("channel_name", channelName)
        intent.putExtra("channel_desc", channelDesc)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        intent.putExtra("small_icon", smallIcon)
        intent.putExtra("large_icon", largeIcon)

        return intent
    }

    fun getIconResId(context: Context, iconName: String?): Int {
        if (iconName.isNullOrEmpty()) {
            return 0
        }
        val res = context.resources
        // getIdentifier looks the name up as a drawable in this app's own package and returns 0
        // when there is no match. For example, "notification_icon" resolves only if a drawable
        // with that name is bundled.
        return res?.getIdentifier(iconName, "drawable", context.packageName) ?: 0
    }

    /**
     * Finds the activity the launcher would open. Returns null when the package has no launch
     * intent, when the lookup throws, or when the class cannot be loaded.
     */
    fun getMainActivityClass(context: Context): Class<*>? {
        val packageName = context.packageName
        val launchIntent = try {
            context.packageManager?.getLaunchIntentForPackage(packageName)
        } catch (e: Exception) {
            null
        }
        val className = launchIntent?.component?.className
        if (className != null) {
            try {
                return Class.forName(className)
            } catch (err: Exception) {
                Logger.error(TAG, "getMainActivityClass --> error: ${err.message}")
                err.printStackTrace()
            }
        } else {
            Logger.error(TAG, "get main activity failed")
        }
        return null
    }

    fun getLaunchArgs(): Map<String, Any>? {
        return launchArgs
    }

    /**
     * After this call, getLaunchArgs returns null until createIntent is called again.
     */
    fun createShutdownIntent(): Intent {
        launchArgs = null
        return Intent("SHUTDOWN")
    }

    fun releaseMediaSession() {
        mediaSession?.release()
        mediaSession = null
    }

    /**
     * A fixed fallback notification: channel "empty_id", a title taken from string resources, no
     * content text and no media style.
     */
    fun createForegroundNotification(context: Context): NotificationCompat.Builder {
        val smallIconPath = "notification_icon"
        val smallIcon = getIconResId(context, smallIconPath)

        val channelId = "empty_id"
        val channelName = "Service"
        createChannel(context, channelId, channelName, "")

        val builder = NotificationCompat.Builder(context, channelId)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory("service")
            .setContentTitle(context.getString(R.string.notice_title))

        //只显示少数设备.几分钟之前, 刚收到某条消息, 几天/几小时/几分钟/刚刚
        builder.setShowWhen(false)
        //设置不可滑动移除
        builder.setOngoing(true)
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon)
        }

        val pendingIntent = createPendingIntent(context)
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        return builder
    }

    /**
     * 系统默认行为，点击后，就是启动app
     */
    private fun createPendingIntent(context: Context): PendingIntent? {
        // Without a launcher activity there is no tap action, and both builders then skip
        // setContentIntent.
        val mainActivityClass = getMainActivityClass(context) ?: return null
        val notificationIntent = Intent(context, mainActivityClass)
        notificationIntent.action = ACTION_TAP
        // FLAG_IMMUTABLE exists from API 23, and targets of Android 12 and later must state
        // whether a PendingIntent is mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The request code is fixed, so every call maps to the same PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it. Both notification builders share this one tap action.
        return PendingIntent.getActivity(context, 435723947, notificationIntent, flags)
    }
}
