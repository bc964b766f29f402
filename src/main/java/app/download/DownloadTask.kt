/*
 * Provides the base for download tasks: subclasses supply run, pause, stop and the task's info,
 * while this class adds active download time to DownloadInfo.downloadDuration and saves it.
 * resetTimers must be called first, because accumulateProgress does nothing while startTimeMillis
 * is zero.
 */
package app.download

import android.os.SystemClock
import app.download.db.DownloadInfo
import app.download.task2.TaskInfo
import com.sylalor.download.db.DownloadDatabase
import kotlinx.coroutines.launch

abstract class DownloadTask(val changeListener: DownloadListener, val database: DownloadDatabase) {
    /**
     * Uptime in milliseconds at the last accumulation. Zero means the timers were never reset.
     */
    var startTimeMillis: Long = 0
    var lastSaveMillis: Long = 0

    abstract val downloadInfo: DownloadInfo

    abstract suspend fun run(isRetry: Boolean)

    abstract fun pause()

    abstract fun stop()

    abstract val downloadResource: TaskInfo

    abstract val taskName: String

    abstract val taskUrl: String

    fun accumulateProgress(dbDownloadInfo: DownloadInfo, forceSave: Boolean) {
        if (startTimeMillis == 0L) {
            return
        }
        val now = SystemClock.uptimeMillis()
        // Example: start 1000, now 7500 adds 6500 ms to downloadDuration and moves the start to
        // 7500. Since 6500 is more than 5000 past lastSaveMillis 1000, it also saves.
        dbDownloadInfo.downloadDuration += (now - startTimeMillis)
        startTimeMillis = now
        if (forceSave || now - lastSaveMillis > 5000L) {
            lastSaveMillis = now
            saveInfo(dbDownloadInfo)
        }
    }

    fun resetTimers() {
        startTimeMillis = SystemClock.uptimeMillis()
        lastSaveMillis = startTimeMillis
    }

    /**
     * The insert runs on the IO scope and is not awaited, so it may finish after this method
     * returns.
     */
    fun saveInfo(downloadInfo: DownloadInfo) {
        DownloadCoroutine.INSTANCE.ioScope.launch {
            database.btResumeDataDao.insert(downloadInfo)
        }
    }
}
