package app.resource.task

import app.offline.manager.OfflineManager
import kotlinx.coroutines.launch

/**
 * Launches run in OfflineManager.scope and returns at once, without waiting for it.
 */
fun OfflineTask.execute() {
    OfflineManager.scope.launch {
        this@execute.run()
    }
}
