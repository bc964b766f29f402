package app.alarm2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selbelix.alarm_card.AzanCardView

/**
 * The azan card as an overlay window (AlarmCardPlugin uses it when Dart asks for the float card
 * and overlays are allowed, or when the card activity failed to start). It closes like the
 * activity: on its buttons, "action_close_page" and "action_close_azan_finish".
 */
class AzanFloatWindow(context: Context, private var intent: Intent) {
    private val context: Context = context.applicationContext ?: context
    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = dismiss()
    }

    fun setIntent(intent: Intent) {
        this.intent = intent
    }

    fun isShowing() = view != null

    fun show() {
        val card = view ?: AzanCardView.inflate(context).also {
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT
            )
            windowManager.addView(it, params)
            view = it
            val filter = IntentFilter("action_close_page").apply { addAction("action_close_azan_finish") }
            LocalBroadcastManager.getInstance(context).registerReceiver(closeReceiver, filter)
        }
        AzanCardView.bind(card, intent) { dismiss() }
        AzanCardView.sendShown(context, intent)
    }

    fun dismiss() {
        val card = view ?: return
        view = null
        LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver)
        windowManager.removeView(card)
        AzanCardView.sendFinished(context)
    }
}
