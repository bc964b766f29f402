package com.selbelix.alarm_card

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selbelix.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The azan card's content, shared by AzanAlarmActivity and the overlay AzanFloatWindow: fills
 * the card from AlarmCardPlugin's extras and reports the card's acts on "action_alarm_act".
 */
object AzanCardView {
    fun inflate(context: Context): View = LayoutInflater.from(context).inflate(R.layout.alarm_azan_card, null)

    fun bind(view: View, intent: Intent, onClose: () -> Unit) {
        val targetTime = intent.getLongExtra("target_time", 0L)
        view.findViewById<TextView>(R.id.azan_time).text =
            if (targetTime > 0) SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(targetTime)) else ""
        view.findViewById<TextView>(R.id.azan_title).text = intent.getStringExtra("title") ?: ""
        view.findViewById<TextView>(R.id.azan_subtitle).text = intent.getStringExtra("subtitle") ?: ""
        intent.getStringExtra("btn_text_ok")?.let { view.findViewById<Button>(R.id.azan_btn_ok).text = it }
        view.findViewById<View>(R.id.azan_btn_ok).setOnClickListener { onClose() }
        view.findViewById<View>(R.id.azan_close).setOnClickListener { onClose() }
    }

    /** act_azan_alarm_show with the extras AlarmCardPlugin.handleAlarmAct reads. */
    fun sendShown(context: Context, intent: Intent) {
        val act = Intent("action_alarm_act").putExtra("act", "act_azan_alarm_show")
            .putExtra("id", intent.getStringExtra("id"))
            .putExtra("target_time", intent.getLongExtra("target_time", 0L))
            .putExtra("key_flip_mute", intent.getBooleanExtra("key_flip_mute", true))
            .putExtra("key_volume_press", intent.getBooleanExtra("key_volume_press", true))
            .putExtra("key_phone_take_up", intent.getBooleanExtra("key_phone_take_up", true))
            .putExtra("volume_setting", intent.getDoubleExtra("volume_setting", -1.0))
        LocalBroadcastManager.getInstance(context).sendBroadcast(act)
    }

    fun sendFinished(context: Context) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("action_alarm_act").putExtra("act", "act_alarm_activity_finish"))
    }
}
