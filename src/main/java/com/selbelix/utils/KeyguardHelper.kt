/*
 * Reports whether the keyguard is showing, and passes the user's unlock to one stored callback.
 * register stores the callback and registers a lazily built receiver for ACTION_USER_PRESENT.
 * unregister clears both, so it must be called on the same instance, because the receiver and flag
 * belong to each object. The companion functions build a fresh instance for every lock query.
 */
package com.selbelix.utils

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import app.support.Callback

class KeyguardHelper() {

    fun isKeyguardLocked2(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked
    }

    private var callback: Callback? = null

    private var registered = false
    /**
     * lazy keeps a single receiver per instance, so unregister removes the same object that
     * register added.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_USER_PRESENT) {
                    callback?.run()
                }
            }
        }
    }

    /**
     * A second call replaces the stored callback, so only the latest one runs on unlock.
     */
    fun register(context: Context, onUserUnlocked: Callback) {
        registered = true
        this.callback = onUserUnlocked
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context.registerReceiver(receiver, filter)
    }

    fun unregister(context: Context) {
        // The flag skips the platform call when register never ran, and any exception from
        // unregisterReceiver is printed and swallowed.
        if (!registered) {
            return
        }
        registered = false
        this.callback = null
        try {
            context.unregisterReceiver(receiver)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    companion object {
        /**
         * All three companion names return the same KeyguardManager.isKeyguardLocked value.
         */
        fun isKeyguardLocked2(context: Context): Boolean = KeyguardHelper().isKeyguardLocked2(context)
        fun isScreenLocked(context: Context): Boolean = isKeyguardLocked2(context)
        fun isLocked(context: Context): Boolean = isKeyguardLocked2(context)
    }
}
