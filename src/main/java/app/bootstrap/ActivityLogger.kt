package app.bootstrap

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.log.Logger

/**
 * Logs each Activity's lifecycle steps under the tag "activity".
 */
object ActivityLogger : Application.ActivityLifecycleCallbacks {
    private var registered = false

    @JvmStatic
    fun register(app: Application) {
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    private fun log(activity: Activity, step: String) = Logger.log("activity", "${activity.javaClass.simpleName} $step")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")
    override fun onActivityStarted(activity: Activity) = log(activity, "started")
    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")
    override fun onActivityPaused(activity: Activity) = log(activity, "paused")
    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
