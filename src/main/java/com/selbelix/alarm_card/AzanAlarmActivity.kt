package com.selbelix.alarm_card

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The full-screen azan (and pre-azan) card that AlarmCardPlugin.showCard starts, over the lock
 * screen. It closes on "action_close_page", "action_close_azan_finish" and the EventBus event
 * "EVENT_FINISH_SELF", and on its own buttons.
 */
class AzanAlarmActivity : Activity() {
    private var finishSent = false

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        val view = AzanCardView.inflate(this)
        setContentView(view)
        AzanCardView.bind(view, intent) { finish() }
        val filter = IntentFilter("action_close_page").apply { addAction("action_close_azan_finish") }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter)
        EventBus.getDefault().register(this)
        AzanCardView.sendShown(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        AzanCardView.bind(findViewById(com.selbelix.R.id.azan_root), intent) { finish() }
        AzanCardView.sendShown(this, intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (event == "EVENT_FINISH_SELF") finish()
    }

    override fun finish() {
        if (!finishSent) {
            finishSent = true
            AzanCardView.sendFinished(this)
        }
        super.finish()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
