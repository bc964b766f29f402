/*
 * Tracks phone call state through one shared PhoneStateListener and passes it to registered
 * callbacks as an active or idle flag. register must run first to obtain the TelephonyManager and
 * start listening. On Android 12 and later, listening starts only if READ_PHONE_STATE has been
 * granted.
 */
package app.libraryBase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object PhoneStateMonitor : PhoneStateListener() {

    var telephonyManager: TelephonyManager? = null
        private set

    /**
     * addListener refuses duplicates, so each callback runs at most once per state change.
     */
    private val listeners: ArrayList<CallStateListener> by lazy {
        ArrayList()
    }

    interface CallStateListener {
        fun onCallActive(isActive: Boolean)
    }

    fun register(context: Context) {
        telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    telephonyManager?.listen(this, LISTEN_CALL_STATE)
                }
            } else {
                telephonyManager?.listen(this, LISTEN_CALL_STATE)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun isIdle(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 on, this reports idle without querying the call state. On older
            // versions it returns false until register has run.
            return true
        }
        return telephonyManager != null &&
                telephonyManager!!.getCallState() == TelephonyManager.CALL_STATE_IDLE
    }

    fun addListener(listener: CallStateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: CallStateListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        // Iterating over a copy lets callbacks add or remove listeners during dispatch without
        // disturbing the loop.
        val listeners = listeners.clone() as ArrayList<*>
        if (listeners.size == 0) {
            return
        }
        for (listener in listeners) {
            if (listener is CallStateListener) {
                // Any state other than idle, such as ringing or off-hook, counts as active.
                listener.onCallActive(state != TelephonyManager.CALL_STATE_IDLE)
            }
        }
    }
}
