/*
 * Downloads one range of a file, given by the thread record's position and length, into the target
 * file, resuming at position plus readyLength. start calls runDownload and, while needRetry stays
 * true, retries with exponential backoff. runDownload reads from a TimingDataSource when the
 * configured source supports the URL, or otherwise from a MixCacheDataSource. It writes each
 * buffer to the file, updates the thread record (saved at most every five seconds unless forced)
 * and commits written bytes to the cache after each slice and on exit. cancel only sets a flag
 * that stops saving and further attempts.
 */
package app.download

import app.cache.SimpleCache
import app.download.core.DownloadReporter
import app.download.core.DownloadSettings
import app.download.core.NetworkMonitor
import app.download.core.SpeedLimiter
import app.download.core.TaskKeyProvider
import app.download.db.TaskThread
import app.download.mix.DataSource
import app.download.mix.MixCacheDataSource
import app.download.mix.ReadCallback
import app.download.mix.TimingDataSource
import app.download.task2.DownloadUrl
import app.storage.external.CompatRandomAccessFile
import app.common.AppContext
import com.sylalor.download.db.DownloadDatabase
import com.sylalor.download.exception.DownloadFileException
import com.sylalor.download.exception.DownloadHttpException
import com.sylalor.download.exception.DownloadThreadUnknownException
import com.sylalor.download.exception.DownloadWifiOnlyException
import java.io.File
import java.io.IOException
import java.io.SyncFailedException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DownloadThread(
    val downloadUrl: DownloadUrl,
    val file: File,
    private val dbTaskThread: TaskThread,
    private val ioHelper: SimpleCache?,
    private val progressListener: SpeedLimiter?,
    private val resumable: Boolean,
    private val fileSize: Long,
    private val downloadFrom: String,
    private val referrer: String,
    private val database: DownloadDatabase?,
    private val wifiOnly: Boolean
) {
    /**
     * Bytes written for this range. -1 marks an unknown-length range that reached end of stream.
     */
    private var readyDownloadSize: Long
    private var needRetry = true
    private var retryCount = 0
    private var lastSaveTime: Long = 0
    private var stopped = false
    /**
     * True only when DownloadSettings.downloadSource exists and accepts the URL. runDownload then
     * dereferences that source with !!.
     */
    private val rangeSupported: Boolean

    init {
        readyDownloadSize = dbTaskThread.readyLength
        val source = DownloadSettings.downloadSource
        rangeSupported = source?.isTaskSupported(downloadUrl) == true
    }

    /**
     * For an unknown length (-1), this becomes true only once the end-of-stream sentinel -1 is
     * stored.
     */
    val isFinished: Boolean
        get() = readyDownloadSize == dbTaskThread.length

    /**
     * Only reads served from cache are reported to and throttled by the SpeedLimiter; network
     * reads are ignored here.
     */
    private val internalListener = object : ReadCallback {
        override fun onRead(length: Int, fromCache: Boolean, readPosition: Long) {
            if (fromCache) {
                progressListener?.addBytes(length.toLong())
            }
        }

        override fun onReadStart(fromCache: Boolean) {
            if (fromCache) {
                progressListener?.throttle()
            }
        }
    }

    override fun toString(): String {
        return "DownloadThread(downloadUrl=$downloadUrl, file=$file, dbTaskThread=$dbTaskThread, downloadFrom='$downloadFrom', referrer='$referrer', " +
        "wifiCheck=$wifiOnly, readyDownloadSize=$readyDownloadSize, needRetry=$needRetry, retryCount=$retryCount, lastSaveTime=$lastSaveTime)"
    }

    /**
     * Maps the -1 end-of-stream sentinel to 0.
     */
    fun getReadyLengthOrZero(): Long {
        val r = readyDownloadSize
        return if (r == -1L) 0 else r
    }

    suspend fun runDownload() {
        coroutineScope {
            // A range with unknown length cannot resume, so it restarts from zero.
            if (dbTaskThread.length == -1L) {
                readyDownloadSize = 0L
                dbTaskThread.readyLength = readyDownloadSize
            }
            // Example: position 1000, ready 300, length 500 gives start 1300 and a request for 200
            // bytes.
            val startPosition = dbTaskThread.position + readyDownloadSize
            val length = if (dbTaskThread.length == -1L) -1L else dbTaskThread.length - readyDownloadSize
            val rawDataSource: DataSource = if (rangeSupported) {
                TimingDataSource(DownloadSettings.downloadSource!!.openStream(TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl),
                downloadUrl, startPosition, length), internalListener)
            } else {
                MixCacheDataSource(downloadUrl, startPosition, length, false, resumable, fileSize, false).apply {
                    setListener(internalListener)
                }
            }

            var randomAccessFile: CompatRandomAccessFile? = null
            try {
                enforceWifiOnly()
                randomAccessFile = CompatRandomAccessFile(AppContext.getContext(), file, "rw")
                randomAccessFile.seek(startPosition)

                val sliceSize = DownloadSettings.INSTANCE.cacheSpanMaxSize
                var temp: Long = 0
                rawDataSource.open()
                var len = 0
                val buf = ByteArray(BUF_SIZE)
                // retryCount restarts only after the source opens, so the retry limit and backoff
                // count failures since the last successful open.
                retryCount = 0

                while (true) {
                    // isActive is checked before every read, so coroutine cancellation ends the
                    // loop between buffers.
                    while (isActive && rawDataSource.read(buf, 0, BUF_SIZE).also { len = it } != -1) {
                        enforceWifiOnly()

                        randomAccessFile.write(buf, 0, len)

                        readyDownloadSize += len.toLong()
                        temp += len

                        saveProgress(false)

                        // 下载切片
                        if (temp > sliceSize) {
                            // After a slice the cache commit runs and the inner loop breaks, but
                            // the outer loop keeps reading the same open source.
                            syncReadyLength()
                            temp = 0
                            break
                        }
                    }

                    // Both coroutine cancellation and end of stream clear needRetry, so start
                    // returns instead of retrying.
                    if (!isActive || len == -1) {
                        // unknown total length: mark the thread as fully read
                        if (len == -1 && dbTaskThread.length == -1L) {
                            readyDownloadSize = -1L
                            dbTaskThread.readyLength = -1L
                        }
                        needRetry = false
                        break
                    }
                }
            } catch (e: DownloadHttpException) {
                // The exception is swallowed so start can retry. This needs a connection and
                // retries left, and a fatal error is retried only while retryCount is at most 1.
                if (NetworkMonitor.isNetworkConnected() && hasRetryLeft() && !(e.isFatal() && retryCount > 1)) {
                    ++retryCount
                    needRetry = true
                    DownloadLog.logWarning("catch exception in download thread, $e")
                    DownloadReporter.INSTANCE.reportThreadError(downloadUrl.url, dbTaskThread.taskKey, dbTaskThread.position,
                    dbTaskThread.length, e)
                } else {
                    needRetry = false
                    throw e
                }
            } catch (e: IOException) {
                // None of these paths retries. A Wi-Fi exception passes through unchanged, a full
                // disk becomes DownloadFileException, and other I/O errors are wrapped.
                when (e) {
                    is DownloadWifiOnlyException -> {
                        throw e
                    }
                    else -> {
                        val msg = e.message ?: "download thread error msg"
                        if (msg.contains("No space left on device")) {
                            throw DownloadFileException(file, msg, e)
                        }
                        DownloadLog.logWarning("downloadThread run write error, $e")
                        throw DownloadThreadUnknownException(downloadUrl.url, file, msg, e)
                    }
                }
            } finally {
                // runCatching avoids a throw if the descriptor cannot be read. sync pushes written
                // bytes to storage before the cache commit below.
                runCatching { randomAccessFile?.fileDescriptor }.getOrNull()?.let {
                    try {
                        it.sync()
                    } catch (e: SyncFailedException) {
                        // sync failure is ignored
                    }
                }

                CloseUtils.closeQuietly(randomAccessFile)

                // This runs on every exit path, including exceptions, so the final byte count is
                // persisted and committed.
                saveProgress(true)
                syncReadyLength()

                CloseUtils.closeQuietly(rawDataSource)
            }
        }
    }

    private fun saveProgress(force: Boolean) {
        // After cancel, neither the record's fields nor the database are updated.
        if (stopped) {
            return
        }
        val now = System.currentTimeMillis()
        dbTaskThread.readyLength = readyDownloadSize
        dbTaskThread.time = now
        // Example: last save at 10000 skips the write at 14000 and writes at 15001.
        if (!force && now - lastSaveTime <= SAVE_PROGRESS_INTERVAL) {
            return
        }
        lastSaveTime = now
        database?.settingsDao?.insertAll(dbTaskThread)
    }

    /**
     * Returns whether the range is complete. Exceptions from runDownload propagate to the caller.
     */
    suspend fun start(): Boolean {
        if (isFinished) {
            return true
        }
        stopped = false
        retryCount = 0
        if (stopped) {
            return isFinished
        }
        runDownload()
        if (!needRetry) {
            return isFinished
        }
        // retry
        val sleepT: Long = Math.min(Math.pow(2.0, retryCount.toDouble()).toLong() * 1000, DownloadSettings.INSTANCE.maxRetryTimeMillis)
        delay(sleepT)

        while (true) {
            DownloadLog.logDebug("retry count = $retryCount")
            // Each new attempt is counted and persisted on the thread record before it runs.
            dbTaskThread.retryCount = dbTaskThread.retryCount + 1
            database?.settingsDao?.insertAll(dbTaskThread)
            if (stopped) {
                return isFinished
            }
            runDownload()
            if (!needRetry) {
                return isFinished
            }
            // retry
            val sleepT: Long = Math.min(Math.pow(2.0, retryCount.toDouble()).toLong() * 1000, DownloadSettings.INSTANCE.maxRetryTimeMillis)
            delay(sleepT)
        }
    }

    /**
     * A download already in progress keeps running until its coroutine is cancelled or the stream
     * ends.
     */
    fun cancel() {
        stopped = true
    }

    private fun hasRetryLeft(): Boolean {
        // A negative sliceMode allows unlimited retries.
        return DownloadSettings.sliceMode < 0 || retryCount < DownloadSettings.sliceMode
    }

    private fun syncReadyLength() {
        // Does nothing without a cache. It passes the position twice and readyLength, and skips
        // zero or the -1 sentinel.
        val cache = ioHelper ?: return
        if (dbTaskThread.length != -1L) {
            // Throws IllegalStateException if more bytes are recorded than the range holds.
            check(dbTaskThread.readyLength <= dbTaskThread.length) { "dbTaskThread readyLength error" }
        }
        if (dbTaskThread.readyLength > 0) {
            cache.commitFile(file, dbTaskThread.position, dbTaskThread.position, dbTaskThread.readyLength)
        }
    }

    @Throws(DownloadWifiOnlyException::class)
    private fun enforceWifiOnly() {
        if (!wifiOnly) return
        if (!DownloadSettings.debugMode) return
        val isWifi = NetworkMonitor.refreshIsWifi()
        if (!isWifi && NetworkMonitor.isNetworkConnected()) {
            throw DownloadWifiOnlyException("Download interrupted！！！")
        }
    }

    companion object {
        /**
         * Read buffer of 16 KiB.
         */
        private const val BUF_SIZE = 0x4000
        private const val SAVE_PROGRESS_INTERVAL = 5 * 1000L
    }
}
