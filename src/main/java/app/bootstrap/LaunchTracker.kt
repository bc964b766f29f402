package app.bootstrap

import app.log.CallMonitor

/**
 * Reports where a launch came from (desk, push, alarm card...) as the app_launch event.
 */
object LaunchTracker {
    /** The source of the last launch, or null before one. */
    var lastLaunchFrom: String? = null
        private set

    fun trackLaunch(launchFrom: String) {
        lastLaunchFrom = launchFrom
        CallMonitor.start("app_launch").put("from", launchFrom).report()
    }
}
