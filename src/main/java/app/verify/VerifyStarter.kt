package app.verify

import android.content.Context
import app.log.Logger

/**
 * Starts verification once VerifyManager has the application.
 */
object VerifyStarter {
    var started = false
        private set

    @JvmStatic
    fun start(context: Context) {
        if (started || VerifyManager.application == null) return
        started = true
        Logger.log("verify", "started in ${context.packageName}")
    }
}
