/*
 * Keeps a process-wide registry of download tasks by task key, a waiting list of unfinished
 * TaskInfo entries and a completed list, and caps how many waiting entries are in an active state
 * at DownloadSettings.maxDownloadTask. init opens the database, loads unfinished rows in the
 * background and registers a network callback. Task progress arrives through TaskInfoListenerImpl
 * into updateTaskInfo, which moves entries between the lists, reruns dispatchTasks and posts list
 * snapshots to LiveData. Most shared state is guarded by `lock`, while the two list LiveData
 * getters synchronize on the object itself.
 */
package app.download

import android.os.ConditionVariable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.offline.zip.JsonUtils
import app.common.log.Logger
import app.download.bt.BtDownloadManager
import app.cache.CacheManager
import app.download.core.DownloadMetaCache
import app.download.core.DownloadReporter2
import app.download.core.DownloadSettings
import app.download.core.NetworkMonitor
import app.download.core.TaskKeyProvider
import app.download.db.DownloadInfo
import app.download.task2.BtTaskParam
import app.download.task2.HttpTaskParam
import app.download.task2.TaskInfo
import app.download.task2.TaskParam
import com.sylalor.download.db.DownloadDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object DownloadDispatcher {

    private val lock = Any()
    private lateinit var downloadDatabase: DownloadDatabase
    /**
     * Maps task key to its live DownloadTask; entries are added by loadDownloadTasks and
     * createTask and removed only by deleteTask.
     */
    private val keyToTask by lazy { HashMap<String, DownloadTask>() }
    private var downloadTasksLiveData: MutableLiveData<List<TaskInfo>>? = null
    private var waitingTasksLiveData: MutableLiveData<List<TaskInfo>>? = null
    /**
     * Unfinished entries whose order matters: dispatchTasks walks it front to back to pick PENDING
     * ones and back to front to pause active ones.
     */
    private val waitingTaskInfos by lazy { ArrayList<TaskInfo>(4) }
    /**
     * Closed when a load begins and opened once loaded tasks are queued; it stays closed if the
     * database query returns null.
     */
    private val loadedCondition by lazy { ConditionVariable() }
    /**
     * Newest SUCCESS entries go to index 0, while entries read from the database are appended in
     * query order.
     */
    private val completedTaskInfos = ArrayList<TaskInfo>(8)
    private val taskInfoListener = TaskInfoListenerImpl()
    /**
     * One cached LiveData per observed task key, created by getLiveTaskInfo and dropped by
     * TaskLiveData when its last observer leaves.
     */
    private val liveDataMap by lazy { HashMap<String, MutableLiveData<TaskInfo?>>() }
    private val taskListMap by lazy { HashMap<String, MutableLiveData<List<*>>>() }
    /**
     * Only a newly available network re-evaluates waiting tasks; losing the network changes
     * nothing here.
     */
    private val networkListener = object : NetworkMonitor.NetworkListener {
        override fun onNetworkAvailable(networkType: String) {
            onNetworkChanged()
        }

        override fun onNetworkLost() {
        }
    }

    private val lazyList by lazy { ArrayList<Any>() }

    /**
     * Ascending by createTime, so older tasks sort first, are started first by dispatchTasks and
     * are paused last.
     */
    fun compareTaskInfo(a: TaskInfo, b: TaskInfo): Int {
        return a.createTime.compareTo(b.createTime)
    }

    fun init(databasePath: File) {
        // The database must be assigned before loading, because the load coroutine reads it.
        downloadDatabase = DownloadDatabase.getInstance(databasePath)
        loadDownloadTasks()
        NetworkMonitor.addCallback(networkListener)
    }

    /**
     * Only these four states count against the running limit; PENDING, PAUSE, ERROR and SUCCESS do
     * not.
     */
    fun isActiveStatus(status: String): Boolean {
        return "START" == status
                || "RETRY" == status
                || "WAIT_NETWORK" == status
                || "WAIT_WIFI" == status
    }

    fun loadDownloadTasks() {
        loadedCondition.close()
        DownloadCoroutine.INSTANCE.ioScope.launch {
            // Fetches rows in every unfinished state; SUCCESS rows are read separately by
            // loadCompleteTasks.
            val downloadInfoList = downloadDatabase.btResumeDataDao
                .findByStates(
                    "START", "PAUSE", "PENDING",
                    "ERROR", "RETRY", "WAIT_NETWORK",
                    "WAIT_WIFI"
                )
            DownloadLog.logInfo("loadDownloadTaskFromDb loadCount = ${downloadInfoList?.size}")
            if (downloadInfoList != null) {
                val taskList = ArrayList<TaskInfo>(downloadInfoList.size)
                for (downloadInfo in downloadInfoList) {
                    // A task stored in an active state is reset to PENDING, so dispatchTasks
                    // treats the entry as a PENDING one.
                    if (isActiveStatus(downloadInfo.state)) {
                        downloadInfo.state = "PENDING"
                    }
                    // The content type picks the task kind: torrent rows become BT tasks, every
                    // other row an HttpDownloadTask.
                    if (downloadInfo.contentType == "application/x-bittorrent") {
                        //创建bt下载任务
                        val btDownloadTask =
                            BtDownloadManager.INSTANCE.createTask(
                                downloadInfo,
                                taskInfoListener,
                                downloadDatabase
                            )
                        keyToTask[downloadInfo.taskKey] = btDownloadTask
                        taskList.add(btDownloadTask.downloadResource)
                    } else {
                        //创建普通下载任务
                        val downloadTask =
                            HttpDownloadTask(downloadInfo, taskInfoListener, downloadDatabase)
                        downloadTask.updateDownloadedSize()
                        keyToTask[downloadInfo.taskKey] = downloadTask
                        taskList.add(downloadTask.downloadResource)
                    }
                }
                // The loaded entries join the waiting list in one batch under the lock before any
                // dispatching.
                synchronized(lock) {
                    waitingTaskInfos.addAll(taskList)
                }
                // With a limit of 3 and no active entries, this calls stop() on the first three
                // PENDING entries of the list.
                dispatchTasks()
                notifyWaitingTasks()
                loadedCondition.open()
            }
        }
    }

    fun loadCompleteTasks() {
        DownloadCoroutine.INSTANCE.ioScope.launch {
            // Completed rows become plain TaskInfo objects with no DownloadTask, so they never
            // enter keyToTask.
            val completeList = downloadDatabase.btResumeDataDao.findCompleted()
            DownloadLog.logInfo("loadCompleteTaskFromDb loadCount = ${completeList?.size}")
            if (completeList != null) {
                val taskList = ArrayList<TaskInfo>(completeList.size)
                for (downloadInfo in completeList) {
                    val taskInfo = TaskInfo.companion.fromDbInfo(downloadInfo)
                    taskList.add(taskInfo)
                }
                synchronized(lock) {
                    completedTaskInfos.addAll(taskList)
                }
                notifyDownloadTasks()
            }
        }
    }

    fun notifyDownloadTasks() {
        // Posts a copy, so observers never see the list change afterwards, and postValue lets this
        // run from any thread.
        getDownloadTasksLiveData().postValue(completedTaskInfos.toList())
    }

    fun notifyWaitingTasks() {
        getWaitingTasksLiveData().postValue(synchronized(lock) { waitingTaskInfos.toList() })
    }

    /**
     * Prefers the in-memory task state and falls back to the database row; the callback runs on
     * the main thread, with null if neither exists.
     */
    fun queryTaskInfo(taskKey: String, callback: (TaskInfo?) -> Unit) {
        DownloadCoroutine.INSTANCE.ioScope.launch {
            val downloadTask = keyToTask[taskKey]
            val taskInfo = downloadTask?.downloadResource
                ?: downloadDatabase.btResumeDataDao.getByTaskKey(taskKey)?.let {
                    TaskInfo.companion.fromDbInfo(it)
                }
            withContext(Dispatchers.Main) {
                callback(taskInfo)
            }
        }
    }

    fun scheduleTask(taskKey: String) {
        val downloadTask = keyToTask[taskKey] ?: return
        if (isActiveStatus(downloadTask.taskUrl)) {
            return
        }
        // Same capacity rule as createTask: below the limit the task gets stop(), otherwise
        // pause().
        if (countRunningTasks() < DownloadSettings.maxDownloadTask) {
            downloadTask.stop()
        } else {
            downloadTask.pause()
        }
    }

    /**
     * Entries are matched with contains, indexOf and remove, so TaskInfo equality decides whether
     * an update replaces an entry or is appended as a new one.
     */
    fun updateTaskInfo(taskInfo: TaskInfo) {
        synchronized(lock) { liveDataMap[taskInfo.taskKey] }?.postValue(taskInfo)
        synchronized(lock) {
            // A SUCCESS update moves the entry from the waiting list to the front of the completed
            // list, without duplicating it there.
            if ("SUCCESS" == taskInfo.state) {
                if (!completedTaskInfos.contains(taskInfo)) {
                    completedTaskInfos.add(0, taskInfo)
                }
                notifyDownloadTasks()
                waitingTaskInfos.remove(taskInfo)
            } else {
                val index = waitingTaskInfos.indexOf(taskInfo)
                if (index == -1) {
                    waitingTaskInfos.add(taskInfo)
                } else {
                    waitingTaskInfos[index] = taskInfo
                }
            }
            when {
                "SUCCESS" == taskInfo.state
                        || "ERROR" == taskInfo.state
                        || "PAUSE" == taskInfo.state -> {
                    // These states leave or never held a running slot, so a freed slot is handed
                    // to the next PENDING entry.
                    dispatchTasks()
                }
                "START" == taskInfo.state -> {
                    // Appended entries break the createTime order, so a START update re-sorts the
                    // list to keep dispatch priority oldest first.
                    waitingTaskInfos.sortWith(Comparator { a, b -> compareTaskInfo(a, b) })
                }
            }
        }
        notifyWaitingTasks()
    }

    /**
     * Only the first matching entry in each list is removed; breaking right after the removal also
     * stops iteration over the changed list.
     */
    fun removeTask(taskKey: String) {
        synchronized(lock) {
            for (taskInfo in waitingTaskInfos) {
                if (taskInfo.taskKey == taskKey) {
                    waitingTaskInfos.remove(taskInfo)
                    notifyWaitingTasks()
                    dispatchTasks()
                    break
                }
            }
            for (taskInfo in completedTaskInfos) {
                if (taskInfo.taskKey == taskKey) {
                    completedTaskInfos.remove(taskInfo)
                    notifyDownloadTasks()
                    break
                }
            }
        }
    }

    /**
     * Walks waiting entries that have a live task whose taskUrl is WAIT_NETWORK or WAIT_WIFI.
     */
    fun onNetworkChanged() {
        synchronized(lock) {
            for (taskInfo in waitingTaskInfos) {
                val downloadTask = keyToTask[taskInfo.taskKey] ?: continue
                if (downloadTask.taskUrl == "WAIT_NETWORK" ||
                    downloadTask.taskUrl == "WAIT_WIFI"
                ) {
                    val wifiOnly = DownloadSettings.INSTANCE.isDebugMode
                    Logger.log(
                        "DownloadDispatcher",
                        "wifiOnlyChangeOrNetworkConnected ConfigModel.wifiOnly=${wifiOnly} " +
                                "NetworkMonitor.isWifiConnected()=${NetworkMonitor.refreshIsWifi()}"
                    )
                    // With isDebugMode set, stop() is called only on Wi-Fi; without it, any
                    // connected network is enough.
                    if (DownloadSettings.INSTANCE.isDebugMode && NetworkMonitor.refreshIsWifi()) {
                        downloadTask.stop()
                    } else if (!DownloadSettings.INSTANCE.isDebugMode && NetworkMonitor.isNetworkConnected()) {
                        downloadTask.stop()
                    }
                }
            }
        }
    }

    /**
     * 分发下载任务从waitingTaskInfo队列中取出优先级高的任务执行，optionCount表示可操作的任务数，为正数表示可执行的任务数，为负数表示可暂停的任务数
     */
    fun dispatchTasks() {
        // Example: limit 3 with 1 active gives 2, so the first two PENDING entries get stop();
        // limit 2 with 4 active gives -2, so the last two active entries get pause().
        var optionCount = DownloadSettings.maxDownloadTask - countRunningTasks()
        Logger.log(
            "DownloadDispatcher",
            "configMaxDownloadTask=${DownloadSettings.maxDownloadTask}, downloadStartCount=${countRunningTasks()}"
        )
        synchronized(lock) {
            if (optionCount > 0) {
                //开始优先级高的任务
                for (taskInfo in waitingTaskInfos) {
                    if ("PENDING" == taskInfo.state && optionCount > 0) {
                        // The count drops even when the key has no registered task, so such an
                        // entry still uses up one start.
                        keyToTask[taskInfo.taskKey]?.stop()
                        optionCount--
                    }
                    if (optionCount == 0) {
                        break
                    }
                }
            } else if (optionCount < 0) {
                //暂停优先级低的任务
                for (index in waitingTaskInfos.size - 1 downTo 0) {
                    val taskInfo = waitingTaskInfos[index]
                    if (isActiveStatus(taskInfo.state) && optionCount < 0) {
                        // Walking from the end pauses the newest active entries, keeping older
                        // ones running.
                        keyToTask[taskInfo.taskKey]?.pause()
                        optionCount++
                    }
                    if (optionCount == 0) {
                        break
                    }
                }
            }
        }
    }

    fun deleteTask(taskKey: String, deleteFile: Boolean, callback: (Boolean) -> Unit) {
        DownloadCoroutine.INSTANCE.ioScope.launch {
            val task = keyToTask[taskKey]
            // A registered task handles its own removal through run; otherwise the file and the
            // database rows are removed directly here.
            if (task != null) {
                task.run(deleteFile)
            } else {
                if (deleteFile) {
                    val downloadInfo = downloadDatabase.btResumeDataDao.getByTaskKey(taskKey)
                    if (downloadInfo != null) {
                        // The downloaded file is located as fileName inside savePath.
                        val file = File(downloadInfo.savePath, downloadInfo.fileName)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
                CacheManager.removeTaskWhenReady(taskKey)
                downloadDatabase.btResumeDataDao.deleteByTaskKey(taskKey)
                downloadDatabase.settingsDao.deleteByTaskKey(taskKey)
                downloadDatabase.downloadInfoDao.deleteByTaskKey(taskKey)
                CacheManager.removeTaskWhenReady(taskKey)
            }
            // Both branches then clear metadata, the list entries and the registry, and post null
            // so observers of this key see the deletion.
            DownloadMetaCache.INSTANCE.deleteMetadata(taskKey)
            removeTask(taskKey)
            // The LiveData is read under the lock, but the null is posted after the lock is
            // released.
            synchronized(lock) {
                keyToTask.remove(taskKey)
                liveDataMap[taskKey]
            }?.postValue(null)
            withContext(Dispatchers.Main) {
                callback(true)
            }
        }
    }

    /**
     * getOrPut keeps one LiveData per key while it is observed; a new one is seeded from memory
     * or, failing that, from the database in the background, and stays empty if neither has the
     * key.
     */
    fun getLiveTaskInfo(taskKey: String): MutableLiveData<TaskInfo?> {
        return synchronized(lock) { liveDataMap.getOrPut(taskKey) {
            val liveData = TaskLiveData(taskKey)
            val taskInfo = findTaskInfo(taskKey)
            if (taskInfo != null) {
                liveData.postValue(taskInfo)
            } else {
                DownloadCoroutine.INSTANCE.ioScope.launch {
                    val downloadInfo = downloadDatabase.btResumeDataDao.getByTaskKey(taskKey)
                    if (downloadInfo != null) {
                        liveData.postValue(TaskInfo.companion.fromDbInfo(downloadInfo))
                    }
                }
            }
            liveData
        } }
    }

    /**
     * Returns the backing list itself, so callers share it with the dispatcher.
     */
    fun getCompletedTaskInfos(): ArrayList<TaskInfo> = completedTaskInfos

    /**
     * Counts only entries in the waiting list; completed entries never count as running.
     */
    fun countRunningTasks(): Int {
        synchronized(lock) {
            return waitingTaskInfos.count { isActiveStatus(it.state) }
        }
    }

    /**
     * Locks on the object rather than `lock`. The first call loads completed rows if none are in
     * memory, otherwise it seeds the LiveData with a copy.
     */
    @Synchronized
    fun getDownloadTasksLiveData(): MutableLiveData<List<TaskInfo>> {
        if (downloadTasksLiveData == null) {
            downloadTasksLiveData = MutableLiveData()
            if (completedTaskInfos.isEmpty()) {
                loadCompleteTasks()
            } else {
                downloadTasksLiveData!!.postValue(completedTaskInfos.toList())
            }
        }
        return downloadTasksLiveData!!
    }

    @Synchronized
    fun getWaitingTasksLiveData(): MutableLiveData<List<TaskInfo>> {
        if (waitingTasksLiveData == null) {
            waitingTasksLiveData = MutableLiveData()
            waitingTasksLiveData!!.postValue(waitingTaskInfos.toList())
        }
        return waitingTasksLiveData!!
    }

    /**
     * Looks in the registry first, then the completed list, then the waiting list; lastOrNull
     * returns the latest matching entry.
     */
    fun findTaskInfo(taskKey: String): TaskInfo? {
        var result = keyToTask[taskKey]?.downloadResource
        if (result == null) {
            result = completedTaskInfos.lastOrNull { it.taskKey == taskKey }
        }
        if (result == null) {
            result = waitingTaskInfos.lastOrNull { it.taskKey == taskKey }
        }
        return result
    }

    /**
     * Returns null when the key is already registered, when BT creation returns null or when the
     * parameter type is neither HTTP nor BT; throws when the BT module is not installed.
     */
    fun createTask(taskParam: TaskParam): TaskInfo? {
        val url = taskParam.downloadUrl.url
        val taskKey = if (taskParam is BtTaskParam) {
            //BT任务直接使用参数中的key
            taskParam.taskKey
        } else {
            TaskKeyProvider.INSTANCE.resolveTaskKey(taskParam.downloadUrl)
        }
        synchronized(lock) {
            if (keyToTask.containsKey(taskKey)) {
                return null
            }
            val currentMs = System.currentTimeMillis()
            val extInfoJson: String? = JsonUtils.INSTANCE.toJson(taskParam.extInfo)
            val task: DownloadTask
            val isMulti: Boolean
            if (taskParam is HttpTaskParam) {
                val downloadSource = DownloadSettings.INSTANCE.downloadSource
                // When the configured source supports the URL, range alignment is turned off and
                // its length set to -1.
                val useSourceStrategy =
                    downloadSource?.isTaskSupported(taskParam.downloadUrl) ?: false
                val rangeAlignAllowed = if (useSourceStrategy) {
                    false
                } else {
                    DownloadSettings.INSTANCE.isRangeAlignUrl(url)
                }
                val rangeAlignLength = if (useSourceStrategy) {
                    -1L
                } else {
                    DownloadSettings.INSTANCE.rangeAlignLength
                }
                // the other fields get the defaults of a new task
                val downloadInfo = DownloadInfo(
                    taskKey, taskParam.downloadUrl, taskParam.parentDir, taskParam.filename,
                    taskParam.threadCount, true, "PENDING", -1L, "", 0, null,
                    currentMs, currentMs, 0, 0L,
                    rangeAlignAllowed, rangeAlignLength, extInfoJson,
                    taskParam.source, taskParam.referrer, taskParam.blockSize
                )
                // Example: blockSize 0 gives false and blockSize 1048576 gives true; the flag is
                // only reported.
                isMulti = taskParam.blockSize > 0
                task = HttpDownloadTask(downloadInfo, taskInfoListener, downloadDatabase)
            } else if (taskParam is BtTaskParam) {
                if (BtDownloadManager.INSTANCE.isInstalled()) {
                    task = BtDownloadManager.INSTANCE.createBtTask(
                        taskParam, taskInfoListener, downloadDatabase
                    ) ?: return null
                    isMulti = false
                } else {
                    throw IllegalStateException("The BT module is not installed")
                }
            } else {
                return null
            }
            val downloadFilename = task.taskName
            DownloadReporter2.INSTANCE.reportLaunch(
                taskKey, url, taskParam.source, taskParam.referrer,
                downloadFilename, false, isMulti, task.downloadInfo.extInfoData
            )
            // The task is registered before stop() or pause(), so progress it reports can find it
            // by key.
            keyToTask[taskKey] = task
            val taskResource = task.downloadResource
            if (countRunningTasks() < DownloadSettings.maxDownloadTask) {
                task.stop()
            } else {
                task.pause()
            }
            return taskResource
        }
    }

    /**
     * Routes each progress report into updateTaskInfo, which does all list and dispatch
     * bookkeeping.
     */
    private class TaskInfoListenerImpl : DownloadListener {

        override fun onProgress(taskInfo: TaskInfo) {
            updateTaskInfo(taskInfo)
        }
    }

    /**
     * Removes itself from liveDataMap once its last observer is removed, so the next
     * getLiveTaskInfo call builds a fresh one from current state.
     */
    private class TaskLiveData(private val taskKey: String) : MutableLiveData<TaskInfo?>() {

        override fun removeObserver(observer: Observer<in TaskInfo?>) {
            super.removeObserver(observer)
            if (!hasObservers()) {
                synchronized(lock) { liveDataMap.remove(taskKey) }
            }
        }
    }
}
