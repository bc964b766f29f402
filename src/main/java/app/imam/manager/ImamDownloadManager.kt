/*
 * Queues download entities and fetches each as up to 114 numbered 7z archives, one archive at a
 * time, through DownloadManager, then extracts each finished archive into its own folder.
 * startDownload enqueues an entity; tryDownloadNext makes the queue head current and rebuilds
 * taskEntryMap from stored task rows; tryDownloadNextTask picks an index; downloadTaskEntity
 * starts it. DownloadManager callbacks reach taskListener, which updates sizes, saves the entity,
 * notifies listeners and, on done or fail, picks the next archive. When no index is left,
 * unfinished or failed tasks are restarted, then the entity is marked downloaded or paused and the
 * next queued entity starts.
 */
package app.imam.manager

import android.util.Log
import app.download.callback.TaskErrorListener
import app.download.task.DownloadManager
import com.hzy.lib7z.Z7Extractor
import com.dorvirio.file_download.db.TaskEntity
import com.dorvirio.imam_download.db.ImamDownloadDatabase
import com.dorvirio.imam_download.db.ImamDownloadEntity
import com.dorvirio.imam_download.db.ImamTaskEntityDatabase
import imam.download.plugin.listener.ImamDownloadListener
import imam.download.plugin.stats.ImamDownloadStats
import imam.download.plugin.util.ImamScope
import t.notification.model.NotificationEntity
import t.notification.service.NotificationHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImamDownloadManager {
    private const val TAG = "ImamDownloadManager"
    /**
     * Number of archives per entity: task indices run from 1 to 114, and taskEntryMap counts as
     * full once it holds 114 keys.
     */
    private const val CHAPTER_NUM = 114
    private const val TYPE_QURAN_SOUND = "quran_sound"

    /**
     * DONE and FAIL are matched against the state in DownloadManager callbacks, and any other
     * callback state is treated as progress. All four values are also passed to listeners as the
     * changeType.
     */
    private const val DOWNLOAD_STATE_DONE = 1
    private const val DOWNLOAD_STATE_FAIL = 2
    private const val DOWNLOAD_STATE_UPDATE_STATE = 3
    private const val DOWNLOAD_STATE_UPDATE_PROGRESS = 4

    // 下载任务(TaskEntity)的状态
    private const val TASK_STATE_NONE = 0
    private const val TASK_STATE_UNFINISH = 2
    private const val TASK_STATE_COMPLETED = 3
    private const val TASK_STATE_ERROR = 4

    /**
     * The only entity whose archives are being fetched. It stays inside downloadQueue while
     * current. Null lets tryDownloadNext take the queue head.
     */
    private var currentDownloadEntity: ImamDownloadEntity? = null
    /**
     * Kept in insertion order; the first element is the next entity to start. startDownload
     * matches entries by id, so an id appears at most once.
     */
    private val downloadQueue = ArrayList<ImamDownloadEntity>()
    /**
     * The last task started or reported for the current entity. Pause and delete use its id to
     * stop it in DownloadManager, and it is cleared after each done or failed callback.
     */
    private var currentTask: TaskEntity? = null
    /**
     * Root folder for the per-entity folders. Each startDownload call overwrites it for every
     * entity. When it is blank, createTaskEntity leaves the file paths null.
     */
    private var fileDir: String = ""
    /**
     * Maps a 1-based archive index to its task, for the current entity only. Non-positive indices
     * are never stored. Its size decides whether new indices are still created.
     */
    private val taskEntryMap = HashMap<Int, TaskEntity>()

    private val listeners = ArrayList<ImamDownloadListener>()

    /**
     * Callbacks for task types other than TYPE_QURAN_SOUND are ignored.
     */
    private val taskListener = object : TaskErrorListener {
        override fun onTasksError(
            taskList: List<TaskEntity>,
            state: Int,
            progress: Int,
            errorMsg: String
        ) {
            // Only the first task's type is checked, and the whole list is forwarded.
            if (taskList.isNotEmpty() && taskList.first().type == TYPE_QURAN_SOUND) {
                handleTaskListStateChange(taskList, state, errorMsg)
            }
        }

        override fun onTaskError(taskEntity: TaskEntity, state: Int, progress: Int, errorMsg: String) {
            if (taskEntity.type == TYPE_QURAN_SOUND) {
                handleTaskStateChange(taskEntity, state, errorMsg)
            }
        }
    }

    /**
     * Registration happens when the object is first accessed, and the listener is never removed.
     */
    init {
        DownloadManager.addTaskListener(taskListener)
    }

    private fun handleTaskListStateChange(
        taskList: List<TaskEntity>,
        state: Int,
        errorMsg: String
    ) {
        // Each task is handled separately with the same state, so a DONE batch of three tasks runs
        // tryDownloadNextTask three times.
        taskList.forEach { taskEntity ->
            handleTaskStateChange(taskEntity, state, errorMsg)
        }
    }

    private fun handleTaskStateChange(taskEntity: TaskEntity, state: Int, errorMsg: String) {
        // Callbacks are dropped while there is no current entity, while that entity is connecting,
        // or when the task belongs to another group.
        val imamDownloadEntity = currentDownloadEntity ?: return
        if (imamDownloadEntity.downloadState == "connecting") {
            Log.d(TAG, "handleStateChange downloadState == ImamDownloadConstant.CONNECTING")
            return
        }
        if (imamDownloadEntity.id != taskEntity.groupId) { //当前的任务不匹配
            Log.d(TAG, "handleStateChange imamId != task.groupId")
            return
        }
        // Recorded even for progress states, so that a pause or delete can stop this exact task.
        this.currentTask = taskEntity
        //记录index
        taskEntity.taskIndex?.let { taskIndex ->
            if (taskIndex > 0) {
                taskEntryMap[taskIndex] = taskEntity
            }
        }

        // finishSize sums the totalSize of completed archives, and null sizes count as 0. For
        // example, with finishSize 30 MB and a task of 5 MB of which 2 MB are fetched, progress
        // gives downloadSize 32 MB. DONE then gives a finishSize of 35 MB.
        val preFinishSize = imamDownloadEntity.finishSize ?: 0L
        val taskFinishSize = taskEntity.totalSize ?: 0L
        val taskDownloadedSize = taskEntity.downloadedSize ?: 0L

        when (state) {
            DOWNLOAD_STATE_DONE -> {
                Log.d(TAG, "handleStateChange STATE_DONE... id:${taskEntity.id}")
                //先把之前任务表的大小加上去
                imamDownloadEntity.finishSize =
                    preFinishSize + taskFinishSize
                imamDownloadEntity.downloadSize = imamDownloadEntity.finishSize
                imamDownloadEntity.updateSpeed()

                this.currentTask = null //为空，可以下载下一个
                //执行解压缩
                unZipFile(taskEntity)

                //记录下载成功一个task
                ImamDownloadStats.logTaskResult(imamDownloadEntity.id, "success", taskEntity.url)

                tryDownloadNextTask(imamDownloadEntity)
            }

            DOWNLOAD_STATE_FAIL -> {
                Log.d(TAG, "handleStateChange STATE_FAIL... id:${taskEntity.id}")
                //删除完成的任务的长度，不进行记录
                imamDownloadEntity.downloadSize = imamDownloadEntity.finishSize
                this.currentTask = null //为空，可以下载下一个

                //记录下载失败一个task
                ImamDownloadStats.logTaskResult(imamDownloadEntity.id, errorMsg, taskEntity.url)

                tryDownloadNextTask(imamDownloadEntity)
            }

            else -> {
                imamDownloadEntity.downloadSize =
                    preFinishSize + taskDownloadedSize
                imamDownloadEntity.downloadState = "downloading"
                imamDownloadEntity.updateSpeed()
            }
        }
        // A DONE can reach checkHasOverRetryTask through tryDownloadNextTask and mark the entity
        // downloaded. That state is already saved and notified, so a later progress update must
        // not overwrite it.
        if (imamDownloadEntity.downloadState == "downloaded") return
        imamDownloadEntity.updateProgress()
        //更新数据库
        saveImamDownloadEntity(imamDownloadEntity)

        //通知状态变化: 进度变化
        notifyListeners(imamDownloadEntity, DOWNLOAD_STATE_UPDATE_PROGRESS)
    }

    /**
     * 1，初始化任务表
     */
    private suspend fun initTaskEntryMap(imamId: String) {
        //每次先清空，防止影响
        taskEntryMap.clear()
        // Starts from an empty map so that tasks of a previous entity do not leak in. Every stored
        // row with a positive index goes into the map, so a resumed entity continues after the
        // indices it already has.
        val context = ImamScope.context()
        val db = ImamTaskEntityDatabase.get(context)
        val taskEntityDao = db.taskEntityDao()
        val list = taskEntityDao.loadListGroupId(imamId)
        Log.d(TAG, "initTaskEntryMap list size:${list.size}")
        if (list.isEmpty()) return
        val failedTaskList = ArrayList<TaskEntity>()
        list.forEach { task ->
            val taskState = task.retriedTimes
            // A null or non-zero retriedTimes, or a set isOverRetry flag, marks a row for reset.
            // For example, retriedTimes 3 becomes 0 and the flag is cleared. That gives the row a
            // fresh extra retry in retryOverRetryTask after a restart.
            if ((task.isOverRetry == true) || (taskState == null || taskState != 0)) {
                task.isOverRetry = false //重新标记为不超时状态
                task.retriedTimes = 0
                failedTaskList.add(task)
            }
            //记录index
            task.taskIndex?.let { taskIndex ->
                if (taskIndex > 0)
                    taskEntryMap[taskIndex] = task
            }
        }
        if (failedTaskList.isEmpty()) return
        Log.d(TAG, "initTaskEntryMap failedTaskList size:${failedTaskList.size}")
        // Only the reset rows are written back.
        ImamTaskEntityDatabase.get(context).taskEntityDao()
            .insertList(failedTaskList)
    }

    /**
     * 2，寻找下一个ImamDownloadTaskEntity
     */
    fun tryDownloadNext() {
        // With no current entity, the queue head is taken inside a coroutine, made current without
        // being removed from the queue, and its task map is loaded before the next task is chosen.
        // Otherwise a current entity is resumed only if it is waiting or paused. With no current
        // entity and an empty queue, nothing happens.
        val imamDownloadEntity = currentDownloadEntity
        if (imamDownloadEntity == null && downloadQueue.isNotEmpty()) { //说明没有下载任务
            ImamScope.scope().launch {
                val nextEntity = downloadQueue.first()
                // The start time is set only when no bytes are counted yet. A resumed entity whose
                // time was reset to 0 by a pause therefore logs a duration of 0.
                if (nextEntity.downloadSize == null || nextEntity.downloadSize == 0L) { //没有一个任务下载成功
                    nextEntity.realStartDownloadTimeTemp = System.currentTimeMillis()
                    //记录开始下载
                    ImamDownloadStats.logDownloadStart(nextEntity.id)
                }
                Log.d(TAG, "tryDownloadNext nextEntity:$nextEntity")
                currentDownloadEntity = nextEntity
                //寻找下一个TaskEntity
                initTaskEntryMap(nextEntity.id)
                tryDownloadNextTask(nextEntity)
            }
        } else {
            if (imamDownloadEntity?.downloadState == "waiting" || imamDownloadEntity?.downloadState == "paused") { //从头开始下载
                Log.d(TAG, "tryDownloadNext imamDownloadEntity:$imamDownloadEntity")
                tryDownloadNextTask(imamDownloadEntity)
            }
        }
    }

    /**
     * 3，寻找下一个TaskEntity，然后开始外部下载
     */
    private fun tryDownloadNextTask(imamDownloadEntity: ImamDownloadEntity?) {
        // With fewer than 114 keys, the next index is one past the last key. If that passes 114,
        // the lowest gap is used instead. For example, keys 1–114 without 50 give 115, then
        // findMissTask gives 50, and task 50 is created. With 114 keys, or no usable index,
        // handleErrorMaxIndexTask restarts a task or finishes the entity.
        val totalSize = taskEntryMap.size
        Log.d(TAG, "tryDownloadNextTask called $imamDownloadEntity, size:$totalSize")
        if (totalSize < CHAPTER_NUM) { //没有达到114个
            val index = createNextIndex()
            Log.d(TAG, "createNextIndex result index:$index")
            //超出的情况，需要重新计算
            if (index > CHAPTER_NUM) {
                val maxNum = findMissTask()
                Log.d(TAG, "findMissTask result index:$maxNum")
                if (maxNum == -1) {
                    if (totalSize == CHAPTER_NUM) {
                        Log.d(TAG, "totalSize == $CHAPTER_NUM")
                        handleErrorMaxIndexTask() //走到这一步，所有文件下载完毕
                    } else {
                        Log.d(TAG, "handleErrorIndex index:$maxNum")
                        handleErrorIndex(imamDownloadEntity!!)
                    }
                } else if (maxNum <= CHAPTER_NUM) {
                    Log.d(TAG, "findMissTask createTaskEntity")
                    downloadTaskEntity(
                        createTaskEntity(
                            imamDownloadEntity!!,
                            maxNum
                        )
                    )
                } else {
                    Log.d(TAG, "handleErrorMaxIndexTask index:$maxNum")
                    handleErrorMaxIndexTask()
                }
            } else {
                Log.d(TAG, "createTaskEntity called")
                downloadTaskEntity(createTaskEntity(imamDownloadEntity!!, index))
            }

        } else {
            Log.d(TAG, "handleErrorMaxIndexTask called")
            handleErrorMaxIndexTask()
        }
    }

    /**
     * 解压缩文件
     */
    private fun unZipFile(taskEntity: TaskEntity) {
        // The archive is extracted into fileDir/groupId/<index suffix>, which getLocalFilePath
        // recreates empty. A blank path or a result of -1 is logged as a failure, and any other
        // result as success.
        ImamScope.scope().launch {
            val imamId = taskEntity.groupId ?: ""
            val url = taskEntity.url ?: ""
            val targetPath =
                getLocalFilePath(imamId, taskEntity.id)
            if (targetPath.isBlank()) { //该地址为空，不存在的情况下
                //记录解压失败
                ImamDownloadStats.logUnzipResult(imamId, "fail", url)
                return@launch
            }
            val sourcePath = taskEntity.filePath ?: ""
            val unzipResult = extractFile(sourcePath, targetPath)
            if (unzipResult != -1) { //记录成功
                ImamDownloadStats.logUnzipResult(imamId, "success", url)
            } else { //记录失败
                ImamDownloadStats.logUnzipResult(imamId, "fail", url)
            }
        }

    }

    /**
     * 更新状态
     */
    private fun updateEntityState(imamDownloadEntity: ImamDownloadEntity?) {
        // Maps the entity state to the system notification. Downloaded logs the elapsed seconds
        // and cancels the notification. Paused or connecting only cancel it. Every other state,
        // and a null entity or state, shows progress. For example, a start at 1,000,000 ms and a
        // current time of 1,090,500 ms log 90 s.
        val downloadState = imamDownloadEntity?.downloadState
        if (imamDownloadEntity != null && downloadState != null) {
            when (downloadState) {
                "downloaded" -> {
                    val startDownloadTime = imamDownloadEntity.realStartDownloadTimeTemp
                    val time = if (startDownloadTime == null || startDownloadTime <= 0L) {
                        0L
                    } else {
                        (System.currentTimeMillis() - startDownloadTime) / 1000
                    }
                    ImamDownloadStats.logDownloadDone(imamDownloadEntity.id, time)
                    refreshNotification()
                }

                "paused", "connecting" -> {
                    refreshNotification()
                }

                else -> {
                    notifyDownloadProgress(imamDownloadEntity)
                }
            }
        } else {
            notifyDownloadProgress(imamDownloadEntity)
        }
    }

    /**
     * 通知状态变化
     */
    private fun notifyListeners(
        imamDownloadEntity: ImamDownloadEntity?,
        changeType: Int
    ) {
        //同步UI通知
        updateEntityState(imamDownloadEntity)

        // The notification is updated before listeners are called. A null entity still reaches
        // updateEntityState but no listener.
        imamDownloadEntity?.let { entity ->
            listeners.forEach { listener ->
                listener.onDownloadStateChanged(entity, changeType)
            }
        }
    }

    /**
     * 批量通知状态变化：暂停全部下载
     */
    private fun notifyListenersBatch(imamList: List<ImamDownloadEntity>, changeType: Int) {
        // The notification is not touched here; pauseAllDownload cancels it separately.
        listeners.forEach { listener ->
            listener.onListStateChanged(imamList, changeType)
        }
    }

    // ==================== 公共方法 ====================

    /**
     * 开始下载
     */
    fun startDownload(
        imamDownloadEntity: ImamDownloadEntity,
        fileDir: String
    ) {
        Log.d(TAG, "startDownload called... $imamDownloadEntity")
        // Overwrites the root folder for every entity, including those already queued.
        this.fileDir = fileDir
        imamDownloadEntity.downloadState = "waiting"
        // 添加到队列
        val opFindItem = downloadQueue.firstOrNull { it.id == imamDownloadEntity.id }
        if (opFindItem == null) {
            downloadQueue.add(imamDownloadEntity)
        } else {
            // An already-queued entity keeps its queued instance and takes the new values through
            // update. The passed object is still the one saved and notified.
            opFindItem.update(imamDownloadEntity)
        }

        // 保存到数据库
        saveImamDownloadEntity(imamDownloadEntity)

        // 触发下载
        notifyListeners(imamDownloadEntity, DOWNLOAD_STATE_UPDATE_STATE)
        // The entity starts only if nothing is current. If it is the paused or waiting current
        // entity, tryDownloadNext resumes it.
        tryDownloadNext()
    }

    /**
     * 从内存中寻找当前的下载实体
     */
    fun findEntityById(id: String): ImamDownloadEntity? {
        // Searches memory only and returns null for entities that exist only in the database.
        return if (this.currentDownloadEntity == null || this.currentDownloadEntity?.id != id) {
            downloadQueue.firstOrNull { it.id == id }
        } else {
            this.currentDownloadEntity
        }
    }

    private suspend fun tryCheckDB(id: String): ImamDownloadEntity? {
        //查询数据库是否有该下载实体
        val dbHelperInsDao =
            ImamDownloadDatabase.get(ImamScope.context()).imamDownloadDao()
        // Loads every stored row and filters by id in memory.
        val localEntityList = dbHelperInsDao.loadList()
        return localEntityList.firstOrNull { id == it.id }
    }

    /**
     * 从队列移除下载实体
     */
    fun removeDownloadEntity(entity: ImamDownloadEntity) {
        // Clears current and currentTask whatever entity is passed, so callers use it only for the
        // current entity. taskEntryMap is left as it is until the next initTaskEntryMap.
        downloadQueue.remove(entity)
        currentDownloadEntity = null
        currentTask = null
    }

    /**
     * 暂停下载
     */
    fun pauseDownload(id: String) {
        // The entity is also dropped from the queue, so it needs a new startDownload call to
        // resume. The next queued entity then starts.
        Log.d(TAG, "pauseDownload called... id:$id")
        findEntityById(id)?.let { mEntity ->
            val isCurrent = mEntity === currentDownloadEntity
            // If currentTask is null, nothing is paused in DownloadManager, but the entity is
            // still marked paused.
            if (isCurrent) this.currentTask?.let {
                DownloadManager.pauseTasks(
                    TYPE_QURAN_SOUND, listOf(it.id)
                )
            }
            mEntity.downloadState = "paused"
            saveImamDownloadEntity(mEntity)
            notifyListeners(mEntity, DOWNLOAD_STATE_UPDATE_STATE)
            if (isCurrent) removeDownloadEntity(mEntity) else downloadQueue.remove(mEntity)
            tryDownloadNext()
        }
    }

    /**
     * 暂停所有下载
     */
    fun pauseAllDownload() {
        // Collects the current entity and every queued one, marks them paused, empties the queue,
        // and saves them in one batch. Nothing is left to start, so tryDownloadNext is not called.
        Log.d(TAG, "pauseAllDownload called...")
        val list = ArrayList<ImamDownloadEntity>()
        currentDownloadEntity?.let { current ->
            this.currentTask?.let {
                DownloadManager.pauseTasks(
                    TYPE_QURAN_SOUND, listOf(it.id)
                )
            }
            current.downloadState = "paused"
            list.add(current)
            // 从队列和当前下载中移除
            removeDownloadEntity(current)

        }
        downloadQueue.forEach { entity ->
            entity.downloadState = "paused"
            list.add(entity)
        }
        downloadQueue.clear()
        saveImamDownloadEntityList(list)
        notifyListenersBatch(list, DOWNLOAD_STATE_UPDATE_STATE)
        refreshNotification()
    }

    /**
     * isNoNet gives errorCode 2 and the tag no_net; otherwise errorCode 1 and no_space. The next
     * queued entity is not started here.
     */
    private fun pauseDownloadForFailure(isNoNet: Boolean) {
        Log.d(
            TAG,
            "downloadTaskEntity called... isNoNet:$isNoNet, current:${this.currentDownloadEntity}"
        )
        currentDownloadEntity?.let { current ->
            val errorTag =
                if (isNoNet) "no_net" else "no_space"
            current.realStartDownloadTimeTemp = 0L
            //记录暂停下载
            ImamDownloadStats.logDownloadPause(current.id, errorTag)
            current.errorCode =
                if (isNoNet) 2L else 1L
            current.downloadState = "paused"
            currentTask?.let {
                DownloadManager.pauseTasks(
                    TYPE_QURAN_SOUND, listOf(it.id)
                )
            }

            saveImamDownloadEntity(current)
            notifyListeners(current, DOWNLOAD_STATE_FAIL)
            removeDownloadEntity(current)
        }
    }

    /**
     * 通用更新
     */
    fun saveImamDownloadEntity(imamDownloadEntity: ImamDownloadEntity?) {
        // The insert is launched and not awaited. It captures the entity object itself, so the row
        // holds the field values present when the insert actually runs.
        imamDownloadEntity?.let { entity ->
            ImamScope.scope().launch {
                val context = ImamScope.context()
                ImamDownloadDatabase.get(context).imamDownloadDao().insert(entity)
            }
        }
    }

    /**
     * 批量保存实体列表
     */
    fun saveImamDownloadEntityList(imamList: List<ImamDownloadEntity>) {
        ImamScope.scope().launch {
            val context = ImamScope.context()
            ImamDownloadDatabase.get(context).imamDownloadDao().insertList(imamList)
        }
    }

    /**
     * 添加监听者
     */
    fun addListener(listener: ImamDownloadListener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除监听者
     */
    fun removeListener(listener: ImamDownloadListener) {
        listeners.remove(listener)
    }

    // ==================== 私有方法 ====================

    private fun handleErrorMaxIndexTask() {
        // Runs when no new index remains, or when all 114 archives are reported completed.
        if (!retryOverRetryTask()) { //先重试失败得任务，后重试超时的任务
            checkHasOverRetryTask() //若没有重试的任务，则启动下一个
        }
    }

    /**
     * 重试失败的任务
     */
    private fun retryOverRetryTask(): Boolean {
        // Scans the map and restarts the first matching task, then returns true. An ERROR task is
        // retried once: isOverRetry is set so it is skipped on later scans. A non-error task that
        // is UNFINISH, or whose downloadedSize differs from a positive totalSize (including a null
        // downloadedSize), is restarted without limit. False means nothing was restarted.
        if (taskEntryMap.isEmpty()) return false

        for (key in taskEntryMap.keys) {
            val taskEntity = taskEntryMap[key]
            //重试超时的任务
            taskEntity?.let { task ->
                if (task.taskState == TASK_STATE_ERROR && task.isOverRetry != true) {
                    task.taskState = TASK_STATE_NONE
                    task.retriedTimes = 0
                    task.isOverRetry = true
                    downloadTaskEntity(task)
                    return true
                } else if (
                    task.taskState != TASK_STATE_ERROR && ((task.taskState == TASK_STATE_UNFINISH) ||
                    ((task.totalSize ?: 0) > 0 && task.downloadedSize != task.totalSize))
                ) {
                    // 未完成的任务，重新开始下载
                    task.taskState = TASK_STATE_NONE
                    downloadTaskEntity(task)
                    return true
                }
            }
        }
        return false
    }


    /**
     * Reached when no gap index is found. It pauses the entity with the timeout tag, drops it, and
     * starts the next queued entity.
     */
    private fun handleErrorIndex(entity: ImamDownloadEntity) {
        entity.realStartDownloadTimeTemp = 0L
        ImamDownloadStats.logDownloadPause(entity.id, "timeout")
        entity.downloadState = "paused"
        saveImamDownloadEntity(entity)
        notifyListeners(entity, DOWNLOAD_STATE_FAIL)
        removeDownloadEntity(entity)
        tryDownloadNext()
    }

    private fun notifyDownloadProgress(imamDownloadEntity: ImamDownloadEntity?) {
        // The first argument is 1 once downloaded, otherwise 0. The progress value is truncated to
        // an Int, and a null totalSize is shown as size 0.
        imamDownloadEntity?.let { entity ->
            NotificationHelper.getInstance().show(
                ImamScope.context(), NotificationEntity(
                    if (entity.downloadState == "downloaded") 1 else 0,
                    entity.progress?.toInt() ?: 0,
                    entity.speedStr ?: "",
                    "",
                    "",
                    entity.imamName ?: "",
                    "",
                    ImamScope.formatSize(entity.totalSize?.toDouble() ?: 0.0)
                )
            )
        }
    }

    private fun refreshNotification() {
        NotificationHelper.getInstance().cancelDefault(ImamScope.context())
    }

    fun hasActiveDownload(): Boolean {
        // A current entity counts as active even when the queue is empty.
        return currentDownloadEntity != null || downloadQueue.isNotEmpty()
    }

    /**
     * 将序号格式化为三位数字
     */
    private fun formatIndex(index: Int): String {
        // Pads to three digits: 7 gives "007", 42 gives "042", 114 stays "114". The result names
        // the archive, its temp file and the task id suffix.
        return when {
            index < 10 -> "00$index"
            index < 100 -> "0$index"
            else -> "$index"
        }
    }

    /**
     * 检查是否有超时的任务
     */
    private fun checkHasOverRetryTask() {
        // Only ERROR tasks that already used their extra retry count as a failure; any other state
        // counts toward done. Done marks the entity downloaded, and failure pauses it with the
        // timeout tag. Either way the entity is removed and the next queued one starts.
        Log.d(TAG, "checkHasOverRetryTask called... size:${taskEntryMap.size}")
        var downloadState = DOWNLOAD_STATE_DONE
        for (key in taskEntryMap.keys) {
            val taskData = taskEntryMap[key]
            taskData?.let { task ->
                if (task.taskState == TASK_STATE_ERROR && task.isOverRetry == true) {
                    downloadState = DOWNLOAD_STATE_FAIL
                }
            }
        }

        //再考虑完成还是失败的情况
        currentDownloadEntity?.let { imamDownloadEntity ->
            if (downloadState == DOWNLOAD_STATE_DONE) { //下载完成的情况
                Log.d(TAG, "ImamDownload DOWNLOAD_STATE_DONE !!!  id:${imamDownloadEntity.id}")
                //执行任务
                imamDownloadEntity.downloadState = "downloaded"
                imamDownloadEntity.updateDone()
                //更新数据库
                saveImamDownloadEntity(imamDownloadEntity)
                notifyListeners(imamDownloadEntity, DOWNLOAD_STATE_DONE)
                removeDownloadEntity(imamDownloadEntity)
                //重新恢复
                tryDownloadNext()
            } else if (downloadState == DOWNLOAD_STATE_FAIL) { //下载失败的情况
                Log.d(TAG, "ImamDownload DOWNLOAD_STATE_FAIL...  id:${imamDownloadEntity.id}")
                imamDownloadEntity.realStartDownloadTimeTemp = 0L
                ImamDownloadStats.logDownloadPause(
                    imamDownloadEntity.id,
                    "timeout"
                )
                imamDownloadEntity.downloadState = "paused"
                //更新数据库
                saveImamDownloadEntity(currentDownloadEntity)
                notifyListeners(currentDownloadEntity, DOWNLOAD_STATE_FAIL)
                removeDownloadEntity(imamDownloadEntity)
                tryDownloadNext()
            }
        }
    }

    /**
     * 查找第一个缺失的任务
     */
    fun findMissTask(): Int {
        // Compares the sorted keys with 1..114 and returns the first number that differs. For
        // example, keys [1,2,4] give 3, and keys [1,2,3] give 4 because 4 lies past the last key.
        // Keys covering 1–114, or an empty map, give -1.
        val keys = taskEntryMap.keys
        if (keys.isNotEmpty()) {
            val list = keys.sorted()
            Log.d(TAG, "findMissTask size:${list.size}, keys:$list")
            val lastIndex = list.size - 1
            for (i in 1..CHAPTER_NUM) {
                if (i - 1 > lastIndex) { //最后
                    if (list[lastIndex] < i)
                        return i
                } else { //中间
                    if (i != list[i - 1])
                        return i
                }
            }
        }

        return -1
    }

    /**
     * 创建下一个Index位置的值
     * 有可能会有超出范围的值
     */
    private fun createNextIndex(): Int {
        // Takes the last key in the HashMap's iteration order plus 1, with a minimum of 1. Keys
        // {1,2,3} give 4. The result can exceed 114, and tryDownloadNextTask handles that case.
        val lastIndex = if (taskEntryMap.isEmpty()) {
            1
        } else {
            maxOf(
                1,
                (taskEntryMap.keys.lastOrNull() ?: 0) + 1
            )
        }
        return lastIndex
    }

    private fun createTaskEntity(
        imamDownloadEntity: ImamDownloadEntity,
        index: Int
    ): TaskEntity {
        //再看是否存在一样的任务，存在则不使用
        val taskEntryOld = taskEntryMap[index]
        // An existing task at this index is reused unless it is completed. A completed one is
        // replaced by a fresh task with the same id.
        if (taskEntryOld != null && taskEntryOld.taskState != TASK_STATE_COMPLETED) {
            Log.d(TAG, "createTaskEntity oldTask...$taskEntryOld")
            return taskEntryOld
        }

        //1.基本数据配置
        val imamId = imamDownloadEntity.id
        // For entity "abc" and index 5, this gives id "abc_005", file "005.7z" and temp file
        // "005_temp" inside fileDir/abc.
        val taskIndex = formatIndex(index)
        val taskId =
            buildTaskId(imamId, taskIndex)
        val fileName = "$taskIndex.7z"
        // The host comes from the app.media.host system property, with a fixed fallback. sourceDir
        // and the file name are appended directly, with no separator added.
        val url = (System.getProperty("app.media.host") ?: "https://res-media.example") + imamDownloadEntity.sourceDir + fileName
        val taskEntity = TaskEntity(taskId, url = url).apply {
            this.taskIndex = index
            this.type = TYPE_QURAN_SOUND
            this.groupId = imamId
        }

        //2.创建文件数据
        if (fileDir.isNotBlank()) {
            val taskPath = "$fileDir/$imamId"

            ImamScope.createDirectory(taskPath)
            val filePath = "$taskPath/$fileName"
            val tempPath = "$taskPath/${taskIndex}_temp"

            ImamScope.createFile(tempPath)
            taskEntity.filePath = filePath
            taskEntity.tempPath = tempPath
        }

        Log.d(TAG, "createTaskEntity called... index:$index, taskEntity:$taskEntity")
        return taskEntity
    }

    /**
     * 构建任务id
     */
    private fun buildTaskId(imamId: String, taskIndex: String): String {
        // getLocalFilePath splits this id on "_" and needs exactly two parts. An imamId that
        // contains "_" therefore gets no extraction folder.
        return "${imamId}_$taskIndex"
    }

    /**
     * Looks in memory first, then in the database. A running task is paused only when the entity
     * is current. The next entity is started only for entities found in memory, because a
     * database-only entity never affected the queue.
     */
    suspend fun deleteDownload(id: String) {
        Log.d(TAG, "deleteDownload called... id:$id")
        var opImamDownloadEntity: ImamDownloadEntity? = null
        var isCheckDownload = false

        //先寻找内存
        opImamDownloadEntity = findEntityById(id)
        if (opImamDownloadEntity != null) {
            isCheckDownload = true
        } else {
            opImamDownloadEntity = tryCheckDB(id) //再寻找数据库
        }

        opImamDownloadEntity?.let { mEntity ->
            val isCurrent = mEntity === currentDownloadEntity
            //删除任务
            if (isCurrent) currentTask?.let {
                DownloadManager.pauseTasks(
                    TYPE_QURAN_SOUND, listOf(it.id)
                )
            }
            mEntity.downloadState = "deleted"
            deleteImamDownloadEntity(mEntity)

            // 从队列和当前下载中移除
            if (isCurrent) removeDownloadEntity(mEntity) else downloadQueue.remove(mEntity)
            notifyListeners(mEntity, DOWNLOAD_STATE_UPDATE_STATE)
            if (isCheckDownload) tryDownloadNext()
        }
    }

    /**
     * 删除下载任务
     */
    private fun deleteImamDownloadEntity(imamDownloadEntity: ImamDownloadEntity) {
        // Deletes the entity row, then its task rows, then its folder, all in order inside one
        // coroutine that is not awaited.
        ImamScope.scope().launch {
            val context = ImamScope.context()
            val id = imamDownloadEntity.id
            ImamDownloadDatabase.get(context).imamDownloadDao().deleteId(id)
            ImamTaskEntityDatabase.get(context).taskEntityDao().deleteGroupId(id)
            deleteImamDownloadFile(id)
        }
    }

    /**
     * 删除缓存的文件
     */
    private suspend fun deleteImamDownloadFile(id: String) {
        withContext(Dispatchers.IO) {
            // Uses the fileDir current at run time, not the value in force when the files were
            // created.
            val taskPath = fileDir + File.separator + id
            val file = File(taskPath)
            ImamScope.deleteFile(file)
        }
    }

    /**
     * 下载当期那得TaskEntity
     */
    private fun downloadTaskEntity(taskEntity: TaskEntity) {
        // When all 114 indices are known and completed, no download starts. Control goes to
        // handleErrorMaxIndexTask, which ends in checkHasOverRetryTask marking the entity done.
        if (taskEntryMap.size == CHAPTER_NUM) { //满足条件才去检测
            Log.d(TAG, "downloadTaskEntity map size:$CHAPTER_NUM")
            val size: Int = taskEntryMap.values.count {
                it.taskState == TASK_STATE_COMPLETED
            }
            Log.d(TAG, "downloadTaskEntity download finish count:$size")
            if (size == CHAPTER_NUM) { //检测成功，全部文件下载完毕
                handleErrorMaxIndexTask()
                return
            }
        }
        Log.d(TAG, "downloadTaskEntity called...")
        // Null paths come from a blank fileDir and are reported as a no-space pause.
        if (taskEntity.filePath == null || taskEntity.tempPath == null) {
            Log.d(
                TAG,
                "pauseDownloadAndCallbackState called... filePath:${taskEntity.filePath}, tempPath:${taskEntity.tempPath}"
            )
            pauseDownloadForFailure(false)
            return
        }

        val isConnected = ImamScope.isConnected()
        val imamDownloadEntity = currentDownloadEntity
        // While the entity is in the connecting state, an offline start is skipped silently
        // without pausing the entity.
        if (!isConnected && imamDownloadEntity != null) { //没有网络
            if (imamDownloadEntity.downloadState != "connecting") {
                Log.d(
                    TAG,
                    "pauseDownloadAndCallbackState called... isConnected:${isConnected}, imamDownloadEntity:${imamDownloadEntity}"
                )
                pauseDownloadForFailure(true)
            }
            return
        }

        //记录index
        taskEntity.taskIndex?.let { taskIndex ->
            if (taskIndex > 0 && !taskEntryMap.containsKey(taskIndex)) {
                taskEntryMap[taskIndex] = taskEntity
            }
        }

        //再下载
        this.currentTask = taskEntity
        val taskEntityList = arrayListOf(taskEntity)
        Log.d(TAG, "downloadTaskEntity startTaskGroup")
        // Each call hands exactly one task to DownloadManager, so archives download one after
        // another.
        DownloadManager.startTasks(
            TYPE_QURAN_SOUND,
            taskEntityList
        )
    }

    /**
     * 获取本地文件路径
     */
    private fun getLocalFilePath(imamId: String, taskId: String): String {
        // For fileDir "/d", imamId "abc" and taskId "abc_005", this gives "/d/abc/005". Any
        // existing folder there is deleted and recreated, so extraction starts empty. An empty
        // string means the id did not split into two parts.
        val slash: String = File.separator
        val root = fileDir
        val dir = "$root$slash$imamId"
        val indexStrList = taskId.split("_")
        if (indexStrList.size == 2) {
            val suffix = indexStrList[1] //"001","002",...
            if (suffix.isNotBlank()) {
                val filePath = "$dir$slash$suffix"
                val file = File(filePath)
                if (file.exists()) {
                    ImamScope.deleteFile(file)
                }
                ImamScope.createDirectory(filePath)
                return filePath
            }
        }

        return ""
    }

    private suspend fun extractFile(sourcePath: String, targetPath: String): Int {
        // Runs on the IO dispatcher. Both this method and unZipFile treat -1 as a failure. Any
        // other result deletes the source archive, and an error while deleting is printed without
        // changing the returned result.
        return withContext(Dispatchers.IO) {
            val result: Int = Z7Extractor.extractFile(sourcePath, targetPath, null)
            if(result != -1) {
                //删除元文件
                try {
                    val f = File(sourcePath)
                    if (f.exists()) {
                        f.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            result
        }
    }
}
