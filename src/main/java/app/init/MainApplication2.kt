package app.init

import android.content.Context
import app.bootstrap.CrashCatchHandler

/**
 * The real application of the app's secondary processes (services, keep-alive): only the crash
 * counter, none of the main process's start-up.
 */
class MainApplication2 : BaseApplication() {

    override fun isEnabled(): Boolean = false

    override fun attachBaseContext(base: Context) {
        CrashCatchHandler(base).apply {
            loadLocalConfig(base)
            install()
        }
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        logMessage("sub process app onCreate")
    }
}
