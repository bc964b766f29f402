/*
 * Runs one IO coroutine that receives task ids from the queue's channel and turns each into a
 * delayed repository upload. The mutex marks an upload round in progress, and an id that arrives
 * while it is held is logged and skipped. Nothing is received until init is called.
 */
package errorcollector.upload

import app.config3.AppConfig
import app.util2.TimeUtil
import app.util2.launchOnIo
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.library.errorcollector.source.ErrorCollectorRepository
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ErrorCollectorUploadRunner constructor(
    private val queue: ErrorCollectorQueue,
    private val repository: ErrorCollectorRepository,
) {

    private val mutex = Mutex()

    fun init() {
        launchOnIo {

            FLog.errorCollector("错误上报任务-启动")

            queue.getTaskIds().consumeEach { taskId ->

                // An upload round is already running: drop this task
                if (mutex.isLocked) {
                    FLog.errorCollector("$taskId - 同步锁,跳过")
                    return@consumeEach
                }

                mutex.withLock {

                    try {
                        // Waiting here stops receiving, so ids sent during the delay collapse in
                        // the conflated channel into one later round.
                        val milliseconds = AppConfig.instance.longTimeout
                        delay(milliseconds)
                        FLog.errorCollector("$taskId - 执行错误上报:${TimeUtil.nowFormatted()}")
                        repository.upload()
                    } catch (e: Exception) {
                        // Errors are printed and swallowed, so consumeEach keeps running for later
                        // ids.
                        e.printStackTrace()
                    } finally {
                        FLog.errorCollector("$taskId - 此轮错误上报任务完成")
                    }
                }

            }

        }
    }

}
