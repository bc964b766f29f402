package app.network.queue

import kotlinx.coroutines.channels.Channel

/** Network change events, conflated: the runner reads the state once for a burst of changes. */
class NetworkStatusQueue {
    val statusFlow: Channel<Long> = Channel(Channel.CONFLATED)

    suspend fun addTask() {
        statusFlow.send(System.currentTimeMillis())
    }
}
