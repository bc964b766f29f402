/*
 * Stands in for a BT download that exists only as a stored DownloadInfo row. Until a delegate task
 * is set, it answers from that row and from a TaskInfo built from it. Once a delegate is set,
 * every override forwards to the delegate. Without a delegate, run deletes the stored records,
 * while pause and stop only write a new state through an asynchronous setStatus that saves the
 * info and reports progress to the listener.
 */
package app.download.bt

import app.common.AppContext.getContext
import app.download.DownloadCoroutine
import app.download.DownloadListener
import app.download.DownloadTask
import app.download.db.DownloadInfo
import app.download.task2.TaskInfo
import app.storage.external.DocumentFileUtilsKt
import com.sylalor.download.db.DownloadDatabase
import java.io.File
import kotlinx.coroutines.launch

class PendingDownloadTask(private val dbDownloadInfo: DownloadInfo, taskInfoChangeListener: DownloadListener, downloadDatabase: DownloadDatabase)
    : BtDownloadTask(taskInfoChangeListener, downloadDatabase) {
    override val taskUrl: String
        get() = delegate?.taskUrl ?: dbDownloadInfo.state
    override val downloadResource: TaskInfo
        get() = delegate?.downloadResource ?: taskStatus

    // Once set, every call is forwarded to this task instead of the pending state
    private var delegate: DownloadTask? = null

    override val downloadInfo: DownloadInfo
        get() = delegate?.downloadInfo ?: dbDownloadInfo

    /**
     * Built once from the stored row at construction. setStatus updates it alongside
     * dbDownloadInfo so the two report the same state.
     */
    private val taskStatus = TaskInfo.companion.fromDbInfo(dbDownloadInfo)

    override suspend fun run(removeFile: Boolean) {
        // The field is copied to a local value so that the null check and the forwarded call use
        // the same task.
        val delegate = this.delegate
        if (delegate != null) {
            delegate.run(removeFile)
            return
        }
        // Without a delegate this drops saved BT resume data and the stored row; the file is
        // deleted only when asked and when it exists.
        database.downloadInfoDao.deleteByTaskKey(dbDownloadInfo.taskKey)
        database.btResumeDataDao.deleteByTaskKey(dbDownloadInfo.taskKey)
        if (removeFile) {
            val file = File(this.dbDownloadInfo.fileDir, dbDownloadInfo.fileName)
            if (file.exists()) {
                DocumentFileUtilsKt.deleteFile(file, getContext())
            }
        }
    }

    override fun pause() {
        val delegate = this.delegate
        if (delegate != null) {
            delegate.pause()
            return
        }
        // Without a delegate, pausing only records the "PENDING" state.
        setStatus("PENDING")
    }

    override fun stop() {
        val delegate = this.delegate
        if (delegate != null) {
            delegate.stop()
            return
        }
        setStatus("START")
    }


    // Updates the stored info and the reported task state, then notifies the listener
    private fun setStatus(status: String) {
        // Runs on the BT scope, so the caller returns before the info is saved or the listener is
        // notified.
        DownloadCoroutine.INSTANCE.btScope.launch {
            // The update time is refreshed only for "START" and "SUCCESS". Any error code and
            // reason are cleared for every status.
            if (status == "START" || status == "SUCCESS") {
                this@PendingDownloadTask.dbDownloadInfo.updateTime = System.currentTimeMillis()
            }
            this@PendingDownloadTask.dbDownloadInfo.errorReason = null
            this@PendingDownloadTask.dbDownloadInfo.errorCode = 0
            this@PendingDownloadTask.dbDownloadInfo.state = status
            this@PendingDownloadTask.taskStatus.errorInfo = null
            this@PendingDownloadTask.taskStatus.state = status
            this@PendingDownloadTask.database.btResumeDataDao.insert(dbDownloadInfo)
            changeListener.onProgress(taskStatus)
        }
    }
}
