package app.offline.manager.log

import app.core.api.EventBuilder
import app.core.impl.EventFactory

/** Sends the offline-resource events through the app's statistics. */
object EventTracker {
    @JvmStatic
    fun track(name: String, block: EventBuilder.() -> Unit) {
        try {
            EventFactory.create(name).apply(block).report()
        } catch (e: IllegalStateException) {
            AppLogger.error("offline-resource:EventTracker", "$name not sent: ${e.message}")
        }
    }

    fun report(name: String, block: EventBuilder.() -> Unit) = track(name, block)

    fun reportAction(name: String, block: EventBuilder.() -> Unit) = track(name, block)
}
