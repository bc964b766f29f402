package app.analytics2

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Page and action events: each is logged and kept in [sent] as "name action {params}".
 */
object EventTracker {
    @JvmField
    val sent: MutableList<String> = CopyOnWriteArrayList()

    fun sendPageEvent(name: String, pageFrom: String = "", params: Map<String, Any?> = emptyMap()) {
        send(name, "imp", params + ("page_from" to pageFrom))
    }

    fun sendEvent(name: String, action: String, params: Map<String, Any?> = emptyMap()) {
        send(name, action, params)
    }

    private fun send(name: String, action: String, params: Map<String, Any?>) {
        val line = "$name $action ${params.toSortedMap()}"
        sent.add(line)
        Log.i("EventTracker", line)
    }
}
