/*
 * Signals upload work over a conflated channel: unread signals collapse into the newest one, send
 * never suspends, and the number only labels log lines.
 */
package eventtrack.upload.queue

import com.torrono.sdk.core.base.log.FLog
import kotlinx.coroutines.channels.Channel

class EventTrackQueue {

  private var taskCount: Int = 0
  val taskFlow: Channel<Int> = Channel(Channel.CONFLATED)

  suspend fun addTask() {
    try {
      FLog.eventTrackQueueRun("添加后台任务:${taskCount}")
      taskFlow.send(taskCount++)
    } catch (e: Exception) {
      FLog.error(e)
    }
  }
}
