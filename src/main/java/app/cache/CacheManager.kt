/*
 * Manages one shared disk cache that is split into per-key SimpleCache tasks under an "xdownload"
 * subdirectory of the configured directory. config must be called exactly once and first: it
 * validates the limits, opens the database and starts a background restore that rebuilds tasks
 * from files on disk and from span rows in the database. While that restore runs, a
 * ConditionVariable is closed, so getOrCreateTask and removeTaskWhenReady block until it finishes.
 * Every task reports its span changes to one shared listener, which keeps a running total and
 * evicts the tasks touched longest ago when the total goes over maxCacheSize.
 */
package app.cache

import android.os.ConditionVariable
import app.common.AppContext.getContext
import app.download.DownloadLog
import app.storage.external.DocumentFileUtilsKt
import com.sylalor.download.db.DownloadDatabase
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object CacheManager {

    /**
     * Task per key. Every read or write of this map is done while holding the map's own lock,
     * because the restore coroutine, callers and the eviction listener all use it.
     */
    private val keyToCacheTask = hashMapOf<String, SimpleCache>()
    private var database: DownloadDatabase? = null
    private var cacheStore: CacheConfig? = null
    private var initJob: Job? = null
    // Closed while the existing cache is being restored
    private val initialized = ConditionVariable(true)
    private val cacheSizeListener = CacheSizeListener()

    /**
     * A second call throws because cacheStore is already set. Each check throws
     * IllegalStateException when it fails.
     */
    fun config(cacheConfig: CacheConfig) {
        if (cacheStore != null) {
            throw IllegalStateException("CacheManage cannot be initialized repeatedly!")
        }
        check(cacheConfig.maxCacheSize > 0) { "CacheConfig maxCacheSize must > 0" }
        check(cacheConfig.taskMaxCacheSize > 0) { "CacheConfig taskMaxCacheSize must > 0" }
        // The limit is strict, so a maxCacheSize of 100 with a taskMaxCacheSize of 100 is
        // rejected.
        check(cacheConfig.maxCacheSize > cacheConfig.taskMaxCacheSize)
        check(!cacheConfig.cacheDir.exists() || cacheConfig.cacheDir.isDirectory)
        val tempCacheDir = File(cacheConfig.cacheDir, "xdownload")
        if (!tempCacheDir.exists()) {
            DocumentFileUtilsKt.ensureDir(tempCacheDir, getContext())
        }
        // The stored config points at the "xdownload" subdirectory rather than the given
        // directory, so every task created later writes there.
        cacheStore = CacheConfig(tempCacheDir, cacheConfig.maxCacheSize, cacheConfig.taskMaxCacheSize, cacheConfig.databaseDir)
        // The variable is closed before the restore is launched, so no caller can pass block()
        // before the restore has started and then finished.
        initialized.close()
        database = DownloadDatabase.getInstance(cacheConfig.databaseDir)
        initJob = GlobalScope.launch {
            restoreCache()
            initialized.open()
        }

    }


    fun getOrCreateTask(taskKey: String): SimpleCache {
        if (cacheStore == null) {
            throw IllegalStateException("Please config CacheManager first!!!")
        }
        // Waits here until restoreCache has finished and open() has been called. A task for a key
        // that was restored from disk is then reused instead of created again.
        initialized.block()
        // Checking and inserting under one lock means that concurrent calls with the same key get
        // the same instance.
        synchronized(keyToCacheTask) {
            var cacheTask = keyToCacheTask[taskKey]
            if (cacheTask == null) {
                cacheTask = SimpleCache(taskKey, cacheStore!!.cacheDir, cacheStore!!.taskMaxCacheSize, database!!)
                cacheTask.addListener(cacheSizeListener)
                keyToCacheTask[taskKey] = cacheTask
            }
            return cacheTask
        }

    }


    // Rebuilds the cache tasks from the files in the cache directory and the spans stored in the database
    private suspend fun restoreCache(): Unit = withContext(Dispatchers.IO) {
        if (cacheStore == null) {
            throw IllegalStateException("Please config CacheManager first!!!")
        }
        // Adds a span to the task for its key and creates and registers the task first when none
        // exists. This is the same get-or-create step as getOrCreateTask, but it runs without
        // waiting on the condition variable.
        fun restoreSpan(cacheSpan: CacheSpan) {
            val cacheTask = synchronized(keyToCacheTask) {
                var task = keyToCacheTask[cacheSpan.key]
                if (task == null) {
                    task = SimpleCache(cacheSpan.key, cacheStore!!.cacheDir, cacheStore!!.taskMaxCacheSize, database!!)
                    task.addListener(cacheSizeListener)
                    keyToCacheTask[cacheSpan.key] = task
                }
                task
            }
            DownloadLog.logDebug("CacheManager->initialize cacheSpan key=${cacheSpan.key}  type=${cacheSpan.type}")
            cacheTask.addSpan(cacheSpan)
        }
        // If the coroutine is cancelled, the restore stops early, both here and inside each loop
        // below.
        if (!isActive) {
            return@withContext
        }
        // If the directory cannot be listed, listFiles returns null and the restore ends without
        // reading the database spans.
        val files = cacheStore!!.cacheDir.listFiles() ?: return@withContext
        files.forEach {
            val key = CacheSpan.FACTORY.fromFile(it)
            if (!isActive) {
                return@withContext
            }
            if (key != null) {
                restoreSpan(key)
            } else {
                // A file that the factory cannot turn into a span is deleted from the cache
                // directory.
                DocumentFileUtilsKt.deleteFile(it, getContext())
            }
        }
        // Database spans are restored after the file spans. A row that cannot be converted is
        // deleted from the table.
        database!!.cacheDlSpanDao.getAll()?.forEach {
            val cacheSpan = CacheSpan.FACTORY.fromDbSpan(it)
            if (!isActive) {
                return@withContext
            }
            if (cacheSpan != null) {
                restoreSpan(cacheSpan)
            } else {
                database!!.cacheDlSpanDao.delete(it)
            }
        }
    }

    /**
     * Waits for the restore first, so the task being removed is not re-created afterwards by
     * restoreCache.
     */
    fun removeTaskWhenReady(taskKey: String) {
        if (cacheStore == null) {
            throw IllegalStateException("Please config CacheManager first!!!")
        }
        initialized.block()
        removeTask(taskKey)
    }

    /**
     * Does not wait for the restore. The eviction listener calls it while the restore may still be
     * adding spans.
     */
    fun removeTask(taskKey: String) {
        synchronized(keyToCacheTask) {
            keyToCacheTask.remove(taskKey)?.release()
        }
    }

    /**
     * One instance is shared by all tasks. totalSize counts only spans that the evictor treats as
     * evictable and is guarded by this listener's own lock.
     */
    internal class CacheSizeListener : CacheSpanListener {
        private var totalSize: Long = 0L
        override fun onSpanAdded(cacheTask: SimpleCache, span: CacheSpan) {
            if (!LeastRecentlyUsedCacheEvictor.FACTORY.isEvictable(span)) {
                return
            }
            synchronized(this) { totalSize += span.length }
            evictIfOverLimit()
        }

        override fun onSpanRemoved(cacheTask: SimpleCache, span: CacheSpan) {
            if (!LeastRecentlyUsedCacheEvictor.FACTORY.isEvictable(span)) {
                return
            }
            synchronized(this) { totalSize -= span.length }
        }

        // Removes the least recently touched tasks until the total size is below the limit
        private fun evictIfOverLimit() {
            // Tasks are removed oldest first. For example, with a limit of 100 and a total of 130,
            // removing a task of 20 leaves 110, which is still not below 100, so the next task of
            // 15 is also removed, giving 95, and the loop stops.
            if (synchronized(this) { totalSize } > cacheStore!!.maxCacheSize) {
                // The values are copied into a sorted list while the map is locked, so the loop
                // can call removeTask, which locks the map again, without changing the list it
                // walks.
                val candidates = synchronized(keyToCacheTask) {
                    keyToCacheTask.values.sortedWith { a, b ->
                        compareByLastAccess(a, b)
                    }
                }
                for (cacheTask in candidates) {
                    synchronized(this) { totalSize -= cacheTask.currentSize }
                    CacheManager.removeTask(cacheTask.taskKey)
                    if (synchronized(this) { totalSize } < cacheStore!!.maxCacheSize) {
                        return
                    }
                }
            }
        }

        /**
         * Orders tasks by ascending newestTouchTimestamp, so the task touched longest ago comes
         * first. For example, timestamps 100 and 250 give a diff of -150, which returns -1.
         */
        private fun compareByLastAccess(first: SimpleCache, second: SimpleCache): Int {
            val diff = first.newestTouchTimestamp - second.newestTouchTimestamp
            return if (diff == 0L) 0 else if (diff < 0) -1 else 1
        }


    }
}
