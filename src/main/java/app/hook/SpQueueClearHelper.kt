/*
 * Empties android.app.QueuedWork's static collection of pending finishers, which it looks up once
 * by reflection and then caches. clearForMessage acts only below Android P and only for the listed
 * message codes. Each match calls clearPendingWork, which loads the collection on first use and
 * clears it, so that nothing queued there is left to wait for.
 */
package app.hook

import android.os.Build
import android.os.Message
import app.log.Logger

object SpQueueClearHelper {
    /**
     * Null when the reflective lookup failed; every clear then only logs.
     */
    private var sPendingWorkFinishers: MutableCollection<Runnable>? = null
    private var sIsInit = false
    fun clearPendingWork(from: String) {
        var finishers: MutableCollection<Runnable>?
        if (!sIsInit) {
            initPendingWorkFinishers()
            // Set even when the lookup failed, so reflection is attempted only once.
            sIsInit = true
        }
        Logger.debug("SpQueueClearHelper", "beforeSpBlock $from")
        finishers = sPendingWorkFinishers
        if (finishers != null) {
            finishers.clear()
        } else {
            Logger.info("SpQueueClearHelper", "sPendingWorkFinishers is empty")
        }
    }

    // Reads QueuedWork's pending finishers through reflection so they can be dropped later.
    private fun initPendingWorkFinishers() {
        Logger.debug("SpQueueClearHelper", "getPendingWorkFinishers")
        try {
            val queuedWorkClass = Class.forName("android.app.QueuedWork")
            val pendingWorkField = queuedWorkClass.getDeclaredField("sPendingWorkFinishers")
            pendingWorkField.isAccessible = true
            sPendingWorkFinishers = pendingWorkField.get(null) as MutableCollection<Runnable>
            Logger.info("SpQueueClearHelper", "getPendingWorkFinishers success")
        } catch (th: Throwable) {
            Logger.error("SpQueueClearHelper", "initPendingWorkFinishers error!", th)
        }
    }

    fun clearForMessage(msg: Message) {
        // The message codes are matched by value, and the label passed along is used only in the
        // debug log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            when (msg.what) {
                103, 104 -> clearPendingWork("STOP_ACTIVITY")
                115 -> clearPendingWork("SERVICE_ARGS")
                116 -> clearPendingWork("STOP_SERVICE")
                137 -> clearPendingWork("SLEEPING")
                else -> {}
            }
        }
    }
}
