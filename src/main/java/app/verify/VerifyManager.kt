package app.verify

import android.app.Application

/**
 * Holds the application for the verification start.
 */
object VerifyManager {
    var application: Application? = null
        private set

    @JvmStatic
    fun init(app: Application) {
        application = app
    }
}
