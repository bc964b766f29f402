/*
 * Drains the queue's signals in one coroutine and runs an upload pass for each: wait, push stored
 * events, clear the table, then signal the queue again if rows remain. Signals sent during a pass
 * collapse in the conflated channel, so a burst yields one later pass; exceptions are logged and
 * the loop keeps consuming.
 */
package eventtrack.upload.queue

import app.config3.AppConfig
import app.util2.TimeUtil
import app.util2.launchOnMain
import com.torrono.sdk.core.base.log.FLog
import app.net.model.Result2 as Result
import com.torrono.sdk.core.data.source.eventtrack.EventTrackRepository
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EventTrackUploadRunner(
  private val queue: EventTrackQueue,
  private val repository: EventTrackRepository
) {

  private val mutex = Mutex()

  fun init() {
    launchOnMain {
      FLog.eventTrackQueueRun("处理后台任务-启动")
      queue.taskFlow.consumeEach {
        // A signal that finds the mutex held is dropped, not made to wait behind the running pass.
        if (mutex.isLocked) {
          FLog.eventTrackQueueRun("${it} - 同步锁,跳过")
          return@consumeEach
        }

        mutex.withLock {
          try {
            FLog.eventTrackQueueRun("${it} - 当前协程:${this}")
            FLog.eventTrackQueueRun("${it} - 休息")
            // Waiting connectTimeout first lets signals sent meanwhile merge into one pending
            // value.
            delay(AppConfig.connectTimeout)
            FLog.eventTrackQueueRun("${it} - 休息-结束")
            FLog.eventTrackQueueRun("${it} - 执行打点上报:${TimeUtil.nowFormatted()}")
            val r = repository.doPushData()
            if (r.isSuccess) {
              FLog.eventTrackQueueRun(
                  "${it} - 执行打点上报成功: ${TimeUtil.nowFormatted()}"
              )
              if (repository.clearDB().isSuccess) {
                FLog.eventTrackQueueRun(
                    "${it} - 清空数据库表成功 - ${TimeUtil.nowFormatted()}"
                )
                // 数据库仍有数据时，主动再次上报
                if (repository.existDB().isSuccess) {
                  FLog.eventTrackQueueRun(
                      "${it} - 主动上报:${TimeUtil.nowFormatted()}"
                  )
                  // The conflated send does not suspend here, so signalling from inside the lock
                  // becomes the next pass once this one ends.
                  queue.addTask()
                } else {
                  FLog.eventTrackQueueRun(
                      "${it} - 已全部上报完:${TimeUtil.nowFormatted()}"
                  )
                }
              } else {
                // The push succeeded but the table was not cleared, so no further pass is
                // requested here.
                FLog.eventTrackQueueRun(
                    "${it} - 清空数据库表失败或者数据不存在 - ${TimeUtil.nowFormatted()}"
                )
              }
            } else {
              FLog.eventTrackQueueRun(
                  "${it} - 执行打点上报失败: ${TimeUtil.nowFormatted()} - ${(r as Result.Failure<*>).exception}"
              )
            }
          } catch (e: Exception) {
            FLog.error(e)
          } finally {
            FLog.eventTrackQueueRun("${it} - 此轮上报任务完成")
          }
        }
      }
    }
  }
}
