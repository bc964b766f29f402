/*
 * Runs one HTTP or HLS download task as a coroutine job: it fetches metadata when the size is
 * unknown, restores or creates the per-range DownloadThread list, runs those threads, and then
 * passes the finished file through a processing chain. start() launches the job, which holds the
 * mutex until cancelDownloadJob() releases it, so only one run is active at a time. pause(), run()
 * and the end of the job all stop work through cancelDownloadJob(). Failures go to
 * TaskExceptionHandler, which marks the task as waiting, schedules a backoff retry through
 * launchRetry(), or marks it ERROR. setStatus() keeps dbDownloadInfo and taskStatus in step, saves
 * the record and notifies the listener.
 */
package app.download

import app.cache.CacheManager
import app.common.AppContext
import app.download.core.DownloadMetaCache
import app.download.core.DownloadReporter
import app.download.core.DownloadReporter2
import app.download.core.DownloadSettings
import app.download.core.NetworkMonitor
import app.download.core.SpeedLimiter
import app.download.db.DownloadInfo
import app.download.db.TaskThread
import app.download.interceptor.InterceptorChain as FileProcessChain
import app.download.m3u8.M3u8Parser
import app.download.mix.HttpDataSource
import app.download.task2.DownloadUrl
import app.download.task2.TaskInfo
import app.storage.external.DocumentFileUtilsKt
import com.sylalor.download.db.DownloadDatabase
import com.sylalor.download.exception.DownloadFileException
import com.sylalor.download.exception.DownloadHttpException
import com.sylalor.download.exception.DownloadWifiOnlyException
import download.interceptor.InterceptorChain
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.pow

/**
 * One instance per task; dbDownloadInfo is the persisted record, and it is changed in place and
 * saved back through saveInfo().
 */
class HttpDownloadTask(
    private val dbDownloadInfo: DownloadInfo,
    taskInfoChangeListener: DownloadListener,
    downloadDatabase: DownloadDatabase
) : DownloadTask(taskInfoChangeListener, downloadDatabase) {
    /**
     * True when the configured downloadSource accepts this URL; that source then opens streams
     * instead of HttpDataSource, and no cache task is used.
     */
    private var isCustomSource: Boolean = false
    /**
     * Listener-facing view of the task. Fields on dbDownloadInfo are copied onto it whenever they
     * change.
     */
    private var taskStatus: TaskInfo
    /**
     * Holds every range, HLS segment and attachment thread of the current run. It is filled once
     * by initDownloadThreads() and is not cleared by cancelDownloadJob().
     */
    private val taskList: ArrayList<DownloadThread> by lazy { ArrayList() }
    private var downloadJob: Job? = null
    private var retryJob: Job? = null
    private var progressJob: Job? = null
    /**
     * Consecutive retry attempts. It sets the backoff exponent and is checked by canRetry(). It is
     * reset by pause(), by run(), and by the progress loop once data flows again.
     */
    private var retryCount = 0
    /**
     * Locked at the start of each job and unlocked in cancelDownloadJob(), so a new job waits
     * until the previous run has released it.
     */
    private val mutex = Mutex()
    /**
     * Shared by every DownloadThread. It applies the per-second byte limit and supplies the speed
     * snapshots shown to the listener.
     */
    private val progressTracker = SpeedLimiter()
    /**
     * A processing error with code 1. setStatus() records it instead of clearing the error when
     * the status is SUCCESS.
     */
    private var lastError: DownloadFileException? = null
    private val isHls: Boolean

    init {
        // 判断是否是自定义的下载方式
        isCustomSource = DownloadSettings.downloadSource?.isTaskSupported(dbDownloadInfo.downloadUrl) == true
        taskStatus = TaskInfo.companion.fromDbInfo(dbDownloadInfo)

        // A limit is applied only when it is positive; a null value or 0 leaves the tracker
        // unlimited.
        dbDownloadInfo.limitBytesPerSec?.let {
            if (it > 0) {
                progressTracker.setLimit(it)
            }
        }
        // Maps the callback value onto a level for the report, for example 25 becomes 2 and 45
        // becomes 4. Values below 10 or at 50 and above become 0.
        progressTracker.speedCallback = {
            val level = when (it) {
                in 10..19 -> 1
                in 20..29 -> 2
                in 30..39 -> 3
                in 40..49 -> 4
                else -> 0
            }
            DownloadReporter2.INSTANCE.reportSpeedUpFail(
                dbDownloadInfo.taskKey,
                dbDownloadInfo.downloadUrl.url,
                dbDownloadInfo.source ?: "",
                dbDownloadInfo.referrer ?: "",
                taskName,
                isLimitExhausted(),
                level,
                dbDownloadInfo.extInfoData
            )
        }
        isHls = M3u8Parser.INSTANCE.isM3u8(dbDownloadInfo.downloadUrl.url, dbDownloadInfo.contentType)
    }

    // The dispatcher starts a task through DownloadTask.stop().
    override fun stop() = start()

    @Synchronized
    fun start() {
        // A job that is already running or queued makes this a no-op. downloadJob is cleared only
        // by cancelDownloadJob().
        if (downloadJob != null) return
        DownloadLog.logInfo("HttpDownloadTaskImpl start, taskKey = ${dbDownloadInfo.taskKey}")
        // The pending retry timer is dropped, but retryCount is kept so the backoff keeps growing
        // across attempts.
        cancelRetry(false)
        // The job is launched with TaskExceptionHandler, which decides whether a failure thrown by
        // any step below becomes a wait, a retry or an error.
        downloadJob = DownloadCoroutine.INSTANCE.ioScope.launch(TaskExceptionHandler()) {
            mutex.lock()
            DownloadLog.logInfo("HttpDownloadTaskImpl start, lock")
            progressTracker.start()
            // The isActive checks between steps let a pause() during setup stop the job before it
            // does the next piece of network or database work.
            if (!isActive) return@launch
            DownloadReporter2.INSTANCE.reportStart(
                dbDownloadInfo.taskKey,
                dbDownloadInfo.downloadUrl.url,
                dbDownloadInfo.source ?: "",
                dbDownloadInfo.referrer ?: "",
                taskName,
                isLimitExhausted(),
                dbDownloadInfo.extInfoData
            )
            setStatus("START", null)
            if (!isActive) return@launch
            // This does nothing when contentLength is already known. Otherwise it opens the source
            // once to learn the size and file name.
            initDownloadInfo() // run init info task, get download info
            if (!isActive) return@launch
            initDownloadThreads()
            // This must run after the threads are built, because it reads their saved progress.
            checkFileDeleted() // check that the file being downloaded has not been deleted
            if (!isActive) return@launch
            // The progress loop is launched in this job's scope, so it is cancelled together with
            // the job.
            progressJob = startProgressNotifyLooper(this)
            // HLS segments run in groups of two from DownloadLog.chunked, and each group is
            // awaited before the next starts. A failed group sets allSuccess to false but does not
            // stop the later groups.
            val isSuccess = if (isHls) {
                DownloadLog.logInfo("start download m3u8s st file")
                var allSuccess = true
                DownloadLog.chunked(taskList, 2).forEach { batch ->
                    // 确保该批次任务全部完成后再处理下一批
                    if (!asyncAndAwait(batch)) {
                        allSuccess = false
                    }
                }
                allSuccess
            } else {
                asyncAndAwait(taskList)
            }

            // A final progress value is taken here because the progress loop updates only once per
            // second.
            taskStatus.progress = getDownloadedBytes()
            if (isSuccess) {
                accumulateProgress(dbDownloadInfo, true)
                CacheManager.removeTaskWhenReady(dbDownloadInfo.taskKey)
                // A null result means the processing chain threw DownloadFileException, so the
                // task ends as ERROR even though every thread succeeded.
                val resultFile = processDownloadFile()
                setStatus(if (resultFile == null) "ERROR" else "SUCCESS", null)
                if (resultFile != null) DownloadReporter2.INSTANCE.reportSuccess(
                    dbDownloadInfo.taskKey,
                    dbDownloadInfo.downloadUrl.url,
                    dbDownloadInfo.contentLength,
                    System.currentTimeMillis() - dbDownloadInfo.createTime,
                    dbDownloadInfo.downloadDuration,
                    dbDownloadInfo.retryCount,
                    dbDownloadInfo.source ?: "",
                    dbDownloadInfo.referrer ?: "",
                    taskName,
                    dbDownloadInfo.contentType,
                    isLimitExhausted(),
                    dbDownloadInfo.extInfoData
                )
            } else if (isActive) {
                setStatus("ERROR", null)
            }
            // keepDownloadJob is true because this runs inside the job itself. Clearing
            // downloadJob and unlocking the mutex lets a later start() launch again.
            cancelDownloadJob(keepDownloadJob = true)
        }
    }

    /**
     * Starts every thread at once and returns true only if each returns true, so an empty list
     * gives true. Under coroutineScope, an exception from one thread cancels the others and is
     * rethrown to the caller.
     */
    private suspend fun asyncAndAwait(list: List<DownloadThread>) = coroutineScope {
        list.map { async { it.start() } }.awaitAll().all { it }
    }

    /**
     * Shared teardown. keepDownloadJob avoids cancelling the calling job when it runs from inside
     * that job, and skipTracker skips the final progress write when the task is being deleted.
     */
    private fun cancelDownloadJob(keepDownloadJob: Boolean = false, skipTracker: Boolean = false) {
        if (!skipTracker) {
            accumulateProgress(dbDownloadInfo, true)
        }
        progressTracker.stop()
        taskList.forEach { it.cancel() }

        val job = downloadJob
        if (!keepDownloadJob) {
            job?.cancel()
        }
        downloadJob = null

        progressJob?.cancel()
        progressJob = null

        // Mutex.unlock() throws if the mutex is not locked. That exception is caught and logged so
        // teardown always finishes.
        if (mutex.isLocked) {
            try {
                mutex.unlock()
                DownloadLog.logInfo("HttpDownloadTaskImpl cancelDownloadJob, unlock")
            } catch (e: Exception) {
                DownloadLog.logInfo("HttpDownloadTaskImpl cancelDownloadJob, unlock exception")
            }
        }
    }

    @Synchronized
    override fun pause() {
        DownloadLog.logInfo("HttpDownloadTaskImpl pending, taskKey = ${dbDownloadInfo.taskKey}")
        // Unlike start(), pausing resets retryCount, so a later resume begins backoff again at 2
        // seconds.
        cancelRetry(true)
        cancelDownloadJob(false, false)
        setStatus("PENDING", null)
        DownloadReporter2.INSTANCE.reportPending(
            dbDownloadInfo.taskKey,
            dbDownloadInfo.downloadUrl.url,
            dbDownloadInfo.source ?: "",
            dbDownloadInfo.referrer ?: "",
            taskName,
            isLimitExhausted(),
            dbDownloadInfo.extInfoData
        )
    }

    /**
     * Deletes the task: it stops work without a final progress write, removes cache and database
     * rows, then deletes files when isNeed is set or the download never reached SUCCESS.
     */
    override suspend fun run(isNeed: Boolean) {
        DownloadLog.logInfo("HttpDownloadTaskImpl delete, taskKey = ${dbDownloadInfo.taskKey}")
        cancelRetry(true)
        cancelDownloadJob(
            keepDownloadJob = false,
            skipTracker = true
        )
        CacheManager.removeTaskWhenReady(dbDownloadInfo.taskKey)
        database.btResumeDataDao.deleteByTaskKey(dbDownloadInfo.taskKey)
        database.settingsDao.deleteByTaskKey(dbDownloadInfo.taskKey)

        // When isNeed is false and the task succeeded, the finished file is kept and only the
        // records are removed.
        if (isNeed || dbDownloadInfo.state != "SUCCESS") {
            val task = File(dbDownloadInfo.savePath, dbDownloadInfo.fileName)
            dbDownloadInfo.downloadUrl.attachmentUrls?.forEach {
                val file = DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, it.filename ?: "")
                if (file.exists()) {
                    DocumentFileUtilsKt.deleteFile(file, AppContext.getContext())
                }
            }
            if (task.exists()) {
                DocumentFileUtilsKt.deleteFile(task, AppContext.getContext())
            }
            // The download file from DownloadFileUtils is removed as well as the final file in
            // savePath, so an unfinished download leaves neither behind.
            val temp = DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, dbDownloadInfo.fileName)
            if (temp.exists()) {
                DocumentFileUtilsKt.deleteFile(temp, AppContext.getContext())
            }
        }
        DownloadReporter2.INSTANCE.reportDelete(
            dbDownloadInfo.taskKey,
            dbDownloadInfo.downloadUrl.url,
            isNeed,
            dbDownloadInfo.state,
            dbDownloadInfo.source ?: "",
            dbDownloadInfo.referrer ?: "",
            taskName,
            isLimitExhausted(),
            dbDownloadInfo.extInfoData
        )
    }

    /**
     * Cancelling retryJob stops a scheduled restart. isCancelRetryCount decides whether the
     * backoff counter also goes back to 0.
     */
    private fun cancelRetry(isCancelRetryCount: Boolean) {
        retryJob?.cancel()
        retryJob = null
        if (isCancelRetryCount) {
            retryCount = 0
        }
    }

    /**
     * Throws only when progress has been recorded but neither the in-progress file nor the final
     * file exists. A fresh task with 0 bytes never fails here.
     */
    private fun checkFileDeleted() {
        if (getDownloadedBytes() > 0
            && !DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, dbDownloadInfo.fileName).exists()
            && !File(dbDownloadInfo.savePath, dbDownloadInfo.fileName).exists()
        ) {
            // This is not a DownloadHttpException, so TaskExceptionHandler sends it to the ERROR
            // branch without retrying.
            throw DownloadFileException(File(dbDownloadInfo.savePath, dbDownloadInfo.fileName), "File is deleted in download")
        }
    }

    /**
     * For normal downloads this is the sum of bytes read by all range and attachment threads.
     */
    private fun getDownloadedBytes() = if (isHls) {
        taskList.count { it.isFinished }.toLong() // m3u8 is slice file(DownloadThread is ts file)
    } else {
        taskList.sumOf { it.getReadyLengthOrZero() }
    }

    private fun initDownloadInfo() {
        // A contentLength of -1 means the size is unknown. Any other value means metadata was
        // fetched on an earlier run and is reused.
        if (dbDownloadInfo.contentLength != -1L) return
        val taskKey = dbDownloadInfo.taskKey

        // create data source
        val dataSource = if (isCustomSource) {
            DownloadSettings.downloadSource?.openStream(taskKey, dbDownloadInfo.downloadUrl, 0, -1L)
                ?: throw IllegalStateException("customDataSourceProvider is null!!!")
        } else {
            HttpDataSource(taskKey, dbDownloadInfo.downloadUrl.url, 0L, -1L, dbDownloadInfo.downloadUrl.requestHeader)
        }

        // get response and metadata file size and save
        val openResult = dataSource.open()
        dataSource.close()

        taskStatus.downloadUrl.attachmentUrls = dbDownloadInfo.downloadUrl.attachmentUrls
        // The interceptor chain fills taskStatus from the open result, and those values are then
        // copied into the database record.
        InterceptorChain(0, openResult, taskStatus).proceed()

        dbDownloadInfo.apply {
            contentLength = taskStatus.contentLength
            contentType = taskStatus.mimeType
            partSupport = taskStatus.resumable
            fileName = taskStatus.fileName
            extInfoData = taskStatus.extInfoJson
        }
        saveInfo(dbDownloadInfo)

        // The response is cached so that initDownloadThreads() can read the file size through
        // getFileSize() for this URL.
        DownloadMetaCache.INSTANCE.saveMetadata(dbDownloadInfo.downloadUrl, openResult)
        notifyListener()
        DownloadLog.logInfo("downloadInfoInit: $dbDownloadInfo")
    }

    private fun initDownloadThreads() {
        // Threads are built once per task object. Later start() calls reuse the same list and its
        // progress.
        if (taskList.isNotEmpty()) return

        check(dbDownloadInfo.fileName.isNotEmpty() && dbDownloadInfo.fileDir.isNotEmpty()) { "filename can't be empty!" }

        val taskKey = dbDownloadInfo.taskKey
        val cacheTask = if (isCustomSource) null else CacheManager.getOrCreateTask(taskKey)
        val downloadFile = DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, dbDownloadInfo.fileName)

        // Restores saved thread rows. A row with extUrl is an attachment, with its own URL and
        // file and no cache task. Any restored row returns early, so no new rows are inserted.
        database.settingsDao.findByTaskKey(taskKey)?.forEach { threadInfo ->
            taskList.add(
                DownloadThread(
                    if (threadInfo.extUrl.isNotEmpty()) DownloadUrl(threadInfo.extUrl, null, null, null) else dbDownloadInfo.downloadUrl,
                    if (threadInfo.extFilename.isNotEmpty()) DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, threadInfo.extFilename) else downloadFile,
                    threadInfo,
                    if (threadInfo.extUrl.isNotEmpty()) null else cacheTask,
                    progressTracker,
                    dbDownloadInfo.requestRangeAlign,
                    dbDownloadInfo.requestRangeLength,
                    dbDownloadInfo.source ?: "",
                    dbDownloadInfo.referrer ?: "",
                    database,
                    true
                )
            )
        }
        if (taskList.isNotEmpty()) return

        val fileSize = DownloadMetaCache.INSTANCE.getFileSize(dbDownloadInfo.downloadUrl)
        // The length of each range. Files no larger than multiThreadMinLength use a single thread.
        // Null means a single thread from offset 0 with no split, used when ranges are unsupported
        // or the size is unknown.
        val threadRangeLength = if (dbDownloadInfo.partSupport && fileSize != -1L) {
            val threadCount = if (fileSize > DownloadSettings.INSTANCE.multiThreadMinLength) dbDownloadInfo.threadCount else 1
            if (threadCount == 1) {
                fileSize
            } else if (threadCount > 1 && dbDownloadInfo.requestRangeAlign && dbDownloadInfo.requestRangeLength != -1L) {
                // When requestRangeAlign is enabled, each range request length must be a multiple of requestRangeLength.
                val baseLength = ceil(fileSize.toDouble() / dbDownloadInfo.threadCount / dbDownloadInfo.requestRangeLength).toLong() * dbDownloadInfo.requestRangeLength.toLong()
                baseLength
            } else {
                // Adding 1 makes the ranges cover the whole file. For example, 1000/3 + 1 = 334
                // gives ranges of 334, 334 and 332.
                fileSize / threadCount  + 1
            }
        } else {
            null
        }
        if (threadRangeLength != null) {
            val threadCount = if (fileSize > DownloadSettings.INSTANCE.multiThreadMinLength) dbDownloadInfo.threadCount else 1
            var l = 0L
            var threadIndex = 0
            // The third TaskThread argument is a length, not an end offset. The last range is cut
            // to what remains, and the loop stops once offset l reaches fileSize, even if that
            // leaves fewer than threadCount threads.
            while (threadIndex < threadCount && l < fileSize) {
                val end = if (l + threadRangeLength > fileSize) fileSize - l else threadRangeLength
                val threadInfo = TaskThread(taskKey, l, end, 0L, System.currentTimeMillis(), 0, "", "")
                DownloadLog.logInfo("initDownloadThread taskKey=$taskKey,$threadInfo")
                database.settingsDao.insertAll(threadInfo)
                taskList.add(
                    DownloadThread(
                        dbDownloadInfo.downloadUrl,
                        downloadFile,
                        threadInfo,
                        cacheTask,
                        progressTracker,
                        dbDownloadInfo.requestRangeAlign,
                        dbDownloadInfo.requestRangeLength,
                        dbDownloadInfo.source ?: "",
                        dbDownloadInfo.referrer ?: "",
                        database,
                        true
                    )
                )
                l += end
                threadIndex++
            }
        } else {
            // Here fileSize may be -1 when the size is unknown, and it is stored as the length of
            // this single thread.
            val threadInfo = TaskThread(taskKey, 0L, fileSize, 0L, System.currentTimeMillis(), 0, "", "")
            database.settingsDao.insertAll(threadInfo)
            taskList.add(
                DownloadThread(
                    dbDownloadInfo.downloadUrl,
                    downloadFile,
                    threadInfo,
                    cacheTask,
                    progressTracker,
                    dbDownloadInfo.requestRangeAlign,
                    dbDownloadInfo.requestRangeLength,
                    dbDownloadInfo.source ?: "",
                    dbDownloadInfo.referrer ?: "",
                    database,
                    true
                )
            )
            DownloadLog.logInfo("initDownloadThread taskKey=$taskKey,$threadInfo")
        }

        // Each attachment with a filename gets its own thread row and file. These threads have no
        // cache task. Attachments without a filename are skipped.
        dbDownloadInfo.downloadUrl.attachmentUrls?.forEach {
            it.filename?.let { filename ->
                val threadInfo = TaskThread(taskKey, 0L, DownloadMetaCache.INSTANCE.getFileSize(DownloadUrl(it.url, null, null, null)), 0L, System.currentTimeMillis(), 0, it.url, filename)
                DownloadLog.logInfo("initDownloadThread taskKey=$taskKey,$threadInfo")
                database.settingsDao.insertAll(threadInfo)
                val file = DownloadFileUtils.INSTANCE.getDownloadFile(dbDownloadInfo.savePath, filename)
                taskList.add(
                    DownloadThread(
                        DownloadUrl(it.url, null, null, null),
                        file,
                        threadInfo,
                        null,
                        progressTracker,
                        dbDownloadInfo.requestRangeAlign,
                        dbDownloadInfo.requestRangeLength,
                        dbDownloadInfo.source ?: "",
                        dbDownloadInfo.referrer ?: "",
                        database,
                        true
                    )
                )
            }
        }
    }

    override val downloadInfo: DownloadInfo
        get() = dbDownloadInfo

    /**
     * 更新当前下载任务的已下载大小
     */
    fun updateDownloadedSize() {
        // For a finished task the full length is reported. Otherwise the total is the sum of
        // readyLength over the saved thread rows, not the live threads.
        if (dbDownloadInfo.state == "SUCCESS") {
            taskStatus.progress = dbDownloadInfo.contentLength
        } else {
            var downloadedSize = 0L
            database.settingsDao.findByTaskKey(dbDownloadInfo.taskKey)?.forEach {
                downloadedSize += it.readyLength
            }
            taskStatus.progress = downloadedSize
        }
    }

    /**
     * 下载线程中通知更新
     */
    private fun notifyListener() {
        changeListener.onProgress(taskStatus)
    }

    /**
     * True only when a positive limit is set and the tracker's remaining time has reached 0.
     * Otherwise it is false.
     */
    fun isLimitExhausted() = dbDownloadInfo.limitBytesPerSec?.takeIf { it > 0 }?.let {
        progressTracker.remainingTime <= 0L
    } ?: false

    private fun launchRetry() {
        retryJob = DownloadCoroutine.INSTANCE.ioScope.launch {
            // The backoff doubles with each attempt and is capped at maxRetryTimeMillis. The
            // post-increment uses the old count, so the delays are 2000 ms, 4000 ms, 8000 ms and
            // so on.
            val delay = min((2000.0 * 2.0.pow(retryCount++).toLong()).toLong(), DownloadSettings.INSTANCE.maxRetryTimeMillis)
            delay(delay)
            if (isActive) {
                dbDownloadInfo.retryCount++
                saveInfo(dbDownloadInfo)
                DownloadReporter2.INSTANCE.reportRetry(
                    dbDownloadInfo.taskKey,
                    dbDownloadInfo.downloadUrl.url,
                    getDownloadedBytes(),
                    dbDownloadInfo.contentLength,
                    dbDownloadInfo.retryCount,
                    dbDownloadInfo.source ?: "",
                    dbDownloadInfo.referrer ?: "",
                    taskName,
                    isLimitExhausted(),
                    dbDownloadInfo.extInfoData
                )
                // retryJob is cleared before start(), because start() calls cancelRetry(), which
                // would otherwise cancel this coroutine.
                retryJob = null
                start()
            }
        }
    }

    private fun canRetry(): Boolean {
        // A negative sliceMode allows retries without a limit. Otherwise at most sliceMode retries
        // are made.
        return DownloadSettings.sliceMode < 0 || retryCount < DownloadSettings.sliceMode
    }

    /**
     * A custom source takes precedence over HLS when naming the task type.
     */
    override val taskName: String get() = if (isCustomSource) {
        "custom"
    } else if (isHls) {
        "hls"
    } else {
        "http"
    }

    override val taskUrl: String get() = dbDownloadInfo.state

    override val downloadResource: TaskInfo
        get() = taskStatus

    /**
     * 处理下载完成的文件
     */
    private fun processDownloadFile(): java.io.File? {
        try {
            lastError = null
            // Runs the finished download through the processing chain. The chain returns the
            // resulting file or throws DownloadFileException.
            val resultFile = FileProcessChain(0, taskStatus).proceed()
            // If the returned file does not exist, it is still returned, but the stored directory
            // and name are left unchanged.
            if (resultFile.exists()) {
                // 只有文件实际落盘后才更新路径与文件名
                dbDownloadInfo.fileDir = resultFile.parentFile?.absolutePath.orEmpty()
                dbDownloadInfo.fileName = resultFile.name
                taskStatus.fileDir = dbDownloadInfo.fileDir
                taskStatus.fileName = dbDownloadInfo.fileName
            }
            return resultFile
        } catch (e: DownloadFileException) {
            // 错误码为 1 时记录异常，任务成功时仍会上报该错误
            if (e.code == 1) {
                lastError = e
            }
            DownloadLog.logInfo("processDownloadFile exception = $e")
        }
        return null
    }

    /**
     * Runs as a child of the download job, so it ends only when it is cancelled. The delay or
     * isActive check then stops the endless loop.
     */
    private fun startProgressNotifyLooper(scope: CoroutineScope): Job {
        return scope.launch(Dispatchers.IO) {
            resetTimers()

            if (!isActive) return@launch
            delay(1000)
            while (true) {
                // update download status
                accumulateProgress(dbDownloadInfo, false)
                taskStatus.progress = getDownloadedBytes()
                taskStatus.setRetryTime(dbDownloadInfo.downloadDuration)
                progressTracker.nextSnapshot().let {
                    taskStatus.speed = it.speedText
                    taskStatus.setLastModified(it.sleepMillis)
                    taskStatus.setAppName(it.limitText)
                    taskStatus.setSaveName(it.tempText)
                    taskStatus.setDownloadedBytes(it.elapsedMillis)
                }
                taskStatus.setRetryCount(progressTracker.state)
                taskStatus.setTotalBytes(progressTracker.remainingTime)
                taskStatus.setStartTime(progressTracker.totalBytes)
                // A speed text that does not start with "0" is taken to mean data is flowing
                // again, so the backoff counter restarts.
                if (retryCount > 0 && !taskStatus.speed.startsWith("0")) {
                    retryCount = 0
                }
                notifyListener()
                // loop download result
                if (!isActive) return@launch
                delay(1000)
            }
        }
    }

    private inner class TaskExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // When isFileLockEnabled is set, losing Wi-Fi or network connectivity parks the task
            // in a waiting state instead of retrying or failing.
            if (DownloadSettings.INSTANCE.isFileLockEnabled) {
                if (exception is DownloadWifiOnlyException || (exception is DownloadHttpException && !NetworkMonitor.isNetworkConnected())) {
                    if (exception is DownloadWifiOnlyException) {
                        setStatus("WAIT_WIFI", exception)
                    } else {
                        setStatus("WAIT_NETWORK", exception)
                    }
                    DownloadReporter2.INSTANCE.reportNetType(
                        dbDownloadInfo.taskKey,
                        dbDownloadInfo.downloadUrl.url,
                        dbDownloadInfo.source ?: "",
                        NetworkMonitor.getCurrentNetworkType(),
                        dbDownloadInfo.referrer ?: "",
                        taskName,
                        isLimitExhausted(),
                        dbDownloadInfo.extInfoData
                    )
                    // This runs inside the failing job, so keepDownloadJob is true. Teardown still
                    // clears downloadJob and releases the mutex.
                    cancelDownloadJob(true)
                    return
                }
            }
            // Only non-fatal HTTP errors while connected are retried, and only within the
            // canRetry() limit. Every other case becomes ERROR.
            if (NetworkMonitor.isNetworkConnected() && exception is DownloadHttpException && !exception.isFatal && canRetry()) {
                setStatus("RETRY", exception)
                // The retry is scheduled before teardown. cancelDownloadJob() does not touch
                // retryJob, so the scheduled restart survives, and downloadJob is null by the time
                // start() runs.
                launchRetry()
                cancelDownloadJob(true)
            } else {
                DownloadLog.logError("HttpDownloadTaskImpl download error, taskKey = ${dbDownloadInfo.taskKey}, $exception")
                setStatus("ERROR", exception)
                DownloadReporter.INSTANCE.reportTaskError(dbDownloadInfo.downloadUrl.url, dbDownloadInfo.taskKey, exception)
                cancelDownloadJob(true)
            }
        }
    }

    private fun setStatus(status: String, exception: Throwable?) {
        // Only START and SUCCESS stamp updateTime. The other states keep the previous time.
        if (status == "START" || status == "SUCCESS") {
            dbDownloadInfo.updateTime = System.currentTimeMillis()
            taskStatus.setFinishTime(dbDownloadInfo.updateTime)
        }
        dbDownloadInfo.state = status
        taskStatus.state = status
        // ERROR converts the exception to an error code and reports it. SUCCESS keeps lastError's
        // code if one was recorded. Every other status clears the error fields.
        if (status == "ERROR") {
            val errorInfo = DownloadReporter.INSTANCE.toErrorCode(exception)
            dbDownloadInfo.errorCode = errorInfo.code
            dbDownloadInfo.errorReason = errorInfo.message
            taskStatus.errorInfo = errorInfo
            DownloadReporter2.INSTANCE.reportError(
                dbDownloadInfo.taskKey,
                dbDownloadInfo.downloadUrl.url,
                errorInfo,
                dbDownloadInfo.source ?: "",
                dbDownloadInfo.referrer ?: "",
                taskName,
                dbDownloadInfo.contentType,
                isLimitExhausted(),
                dbDownloadInfo.extInfoData
            )
        } else if (status == "SUCCESS" && lastError != null) {
            val errorInfo = DownloadReporter.INSTANCE.toErrorCode(lastError)
            dbDownloadInfo.errorCode = errorInfo.code
            dbDownloadInfo.errorReason = errorInfo.message
            taskStatus.errorInfo = errorInfo
        } else {
            dbDownloadInfo.errorCode = 0
            dbDownloadInfo.errorReason = null
            taskStatus.errorInfo = null
        }
        // Every status change is saved and pushed to the listener, so the database and the UI see
        // the same state.
        saveInfo(dbDownloadInfo)
        DownloadLog.logInfo("HttpDownloadTaskImpl setStatus = $status, taskKey = ${dbDownloadInfo.taskKey}")
        notifyListener()
    }

}
