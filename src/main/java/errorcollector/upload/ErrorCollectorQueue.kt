/*
 * Hands out increasing task ids and sends each to a conflated channel, which keeps only the latest
 * unreceived id.
 */
package errorcollector.upload

import kotlinx.coroutines.channels.Channel

class ErrorCollectorQueue {
    private val taskIds: Channel<Int> = Channel(Channel.CONFLATED)

    var nextTaskId = 0

    suspend fun addTask() {
        try {
            val id = nextTaskId++
            taskIds.send(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTaskIds(): Channel<Int> {
        return taskIds
    }

}
