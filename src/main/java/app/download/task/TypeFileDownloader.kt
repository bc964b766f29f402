package app.download.task

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.download.callback.ConnectivityListener
import app.download.callback.TaskErrorListener
import app.download.connectivity.ConnectivityNotifier
import app.network.http2.NetworkUtils
import app.thread.pool.executor.NamedThreadPoolExecutor
import com.dorvirio.file_download.db.TaskEntity
import com.dorvirio.file_download.db.TaskEntityDaoManager
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * Downloads tasks of one type strictly one at a time: a single current task in TaskQueue, plus a
 * one-thread executor. State codes used here: 0 started, 2 paused, 3 done, 5 connecting or paused
 * by connectivity loss, 7 deleted.
 */
class TypeFileDownloader(private val listener: TaskErrorListener?, private val type: String) {

    private lateinit var taskEntityDownloadManager: TaskQueue
    val currentTask: TaskEntity?
        get() = taskEntityDownloadManager.currentTask

    private var pauseTaskEntity: TaskEntity? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val minUpdateInterval = 1000L
    /**
     * One core and one max thread, with an unbounded deque: executed DownloadTasks queue up and
     * run one after another.
     */
    private var executor: ExecutorService? = createExecutor()
    private val downloadTasks = mutableMapOf<String, DownloadTask>()

    private val connectionListener = object : ConnectivityListener {
        override fun onConnectivityChanged(isConnected: Boolean) {
            if (!isConnected) {
                pauseDownloadingTask()
            }else {
                restartConnectingTask()
            }
        }
    }

    /**
     * Must stay after connectionListener's declaration; property initializers run in order, so
     * moving it earlier would register a null listener.
     */
    init {
        initialize()
    }

    fun createExecutor(): ExecutorService = NamedThreadPoolExecutor(
        1, 1, 30L, TimeUnit.SECONDS, LinkedBlockingDeque(),
        "\u200bcom.dorvirio.file_download.publish.TypeFileDownloader", false
    )

    fun pauseTasks(taskIdList: List<String>) {
        Log.i("TypeFileDownloader", "pauseTask called.. taskIdList:$taskIdList")
        val taskList = mutableListOf<TaskEntity>()

        // The current task is paused whatever its state, and it is cleared so tryDownloadNext can
        // pick another.
        taskEntityDownloadManager.currentTask?.let {
            if (taskIdList.contains(it.id)) {
                cancelTask(it.id)
                it.taskState = 2
                taskEntityDownloadManager.clearCurrent()
                taskList.add(it)
            }
        }

        val queue = taskEntityDownloadManager.queue

        queue.forEach { newTask ->
            if (taskIdList.contains(newTask.id)) {
                when (newTask.taskState) {
                    // Done and deleted tasks stay in the queue and are neither saved nor reported.
                    7, 3 -> {
                        // Skip updating state for delete and done tasks
                    }
                    else -> {
                        newTask.taskState = 2
                        taskList.add(newTask)
                    }
                }
            }
        }

        // Removal happens after the loop so the queue is not modified while it is being iterated.
        queue.removeAll(taskList)
        saveTaskEntityList(taskList)
        postTaskListEvent(taskList, 3)
        tryDownloadNext()
    }


    fun restartConnectingTask(){
        val currentTaskEntity = taskEntityDownloadManager.currentTask
        Log.i("TypeFileDownloader", "restartConnectingTask.. pauseTaskEntity:$pauseTaskEntity, currentTaskEntity:$currentTaskEntity")
        // A task paused by connectivity loss takes precedence. pauseDownloadingTask also clears
        // the current task, so without this branch the next queued task would start instead.
        if(pauseTaskEntity != null && pauseTaskEntity?.taskState == 5){
            downloadTasks[pauseTaskEntity!!.id]?.let {
                Log.i("TypeFileDownloader", "restartConnectingTask pauseTaskEntity execute")
                it.resetCancel()
                // Current again, so tryDownloadNext waits for it and a pause reaches it.
                taskEntityDownloadManager.currentTask = pauseTaskEntity
                executor?.execute(it)
            }
            // Cleared so a later reconnect does not run the same task twice.
            pauseTaskEntity = null
            return
        }
        if (currentTaskEntity == null){
            Log.i("TypeFileDownloader", "restartConnectingTask tryDownloadNext")
            tryDownloadNext()
        }else if(currentTaskEntity.taskState == 5){
            downloadTasks[currentTaskEntity.id]?.let {
                Log.i("TypeFileDownloader", "restartConnectingTask currentTaskEntity execute")
                it.resetCancel()
                executor?.execute(it)
            }
        }

    }

    private fun retryDownloadTask(taskEntity: TaskEntity): Boolean {

        // A null retriedTimes counts as 0. Failures at counts 0, 1 and 2 are retried, and the
        // failure at count 3 gives up, so a task runs at most four times.
        val retryCount = taskEntity.retriedTimes ?: 0
        if (retryCount >= 3) {
            // Dropping the DownloadTask means a later startTask builds a fresh one.
            downloadTasks.remove(taskEntity.id)
            return false
        }
        taskEntity.apply {
            taskState = TaskEntity.TaskState.toInt(TaskEntity.TaskState.RETRYING)
            retriedTimes = retryCount + 1
        }
        val downloadTask = downloadTasks[taskEntity.id] ?:
        DownloadTask(taskEntity,this).also {
            downloadTasks[taskEntity.id] = it
        }
        Log.i("TypeFileDownloader", "retryDownloadTask taskEntity:$taskEntity")
        // The same DownloadTask may have been cancelled before, so its cancel flag is reset before
        // it is queued again.
        downloadTask.resetCancel()
        executor?.execute(downloadTask)
        return true
    }

    /**
     * Saves a task entity to the database.
     *
     * @param taskEntity The task entity to be saved.
     */
    fun saveTaskEntity(taskEntity: TaskEntity) {
        // Fire-and-forget: this returns before the insert completes, and write order across calls
        // is not awaited here.
        NetworkUtils.INSTANCE.scope.launch {
            TaskEntityDaoManager.taskEntityDao(type).insert(taskEntity)
        }
    }

    /**
     * Saves a list of task entities to the database.
     *
     * @param taskEntityList The list of task entities to be saved.
     */
    fun saveTaskEntityList(taskEntityList: List<TaskEntity>) {
        NetworkUtils.INSTANCE.scope.launch {
            TaskEntityDaoManager.taskEntityDao(type).insertList(taskEntityList)
        }
    }

    /**
     * Starts executing a task for the given task entity.
     *
     * @param taskEntity The task entity to be executed.
     */
    fun startTask(taskEntity: TaskEntity) {
        // Done tasks (3) are never restarted.
        synchronized(this) {
            Log.i("TypeFileDownloader", "startTask execute called.. taskEntity:$taskEntity")
            if (taskEntity.taskState == 3) {
                return
            }

            val downloadTask = DownloadTask(taskEntity, this)
            downloadTasks[taskEntity.id] = downloadTask

            taskEntityDownloadManager.currentTask = taskEntity
            taskEntity.taskState = 0
            saveTaskEntity(taskEntity)
            // The event carries the same entity object, so the listener sees whatever state it
            // holds when the main-thread handler runs, not its state at post time.
            postTaskEvent(taskEntity, 3)

            executor?.execute(downloadTask)
        }
    }

    /**
     * Starts a group of tasks by updating the task entities and dispatching the tasks for execution.
     *
     * @param taskEntityList The list of task entities to start.
     */
    fun startTaskGroup(taskEntityList: List<TaskEntity>) {
        Log.i("TypeFileDownloader", "startTaskGroup called.. ")
        updateTaskEntityList(taskEntityList)
        tryDownloadNext()
    }

    /**
     * Tries to start downloading the next task from the queue.
     */
    fun tryDownloadNext() {
        val currentTaskEntity = taskEntityDownloadManager.currentTask
        Log.i("TypeFileDownloader", "tryDownloadNext called.. currentTaskEntity:$currentTaskEntity")
        // Nothing starts while a current task is set; callers clear it first.
        if (currentTaskEntity == null) {
            taskEntityDownloadManager.pollNextTask()?.let { nextTaskEntity ->
                val isConnected = NetworkUtils.INSTANCE.isNetworkConnected
                if (isConnected) {
                    when (nextTaskEntity.taskState) {
                        3 -> {
                            Log.i("TypeFileDownloader", "tryDownloadNext called.. TASK_DONE")
                            postTaskEvent(nextTaskEntity, 3)
                            tryDownloadNext()
                        }

                        7 -> {
                            Log.i("TypeFileDownloader", "tryDownloadNext called.. TASK_DELETE")
                            postTaskEvent(nextTaskEntity, 3)
                            tryDownloadNext()
                        }

                        else -> {
                            Log.i("TypeFileDownloader", "tryDownloadNext called.. TASK_CONNECTING, nextTaskEntity:$nextTaskEntity")
                            // startTask overwrites this with 0 immediately, so a listener may
                            // never observe state 5 here.
                            nextTaskEntity.taskState = 5
                            postTaskEvent(nextTaskEntity, 3)
                            startTask(nextTaskEntity)
                        }
                    }
                }else{
                    Log.i("TypeFileDownloader", "tryDownloadNext isConnected:$isConnected")
                    taskEntityDownloadManager.queue.add(0, nextTaskEntity)
                }
            }
        }
    }

    /**
     * Updates the task entity list by adding new tasks to the queue and dispatching the updated list.
     *
     * @param taskEntityList The list of task entities to update.
     */
    fun updateTaskEntityList(taskEntityList: List<TaskEntity>) {
        val taskList = mutableListOf<TaskEntity>()

        taskEntityList.forEach {
            // Tasks lacking either path are ignored entirely.
            if (it.filePath == null || it.tempPath == null)
                return@forEach

            // The incoming entity is reset to 0 even when an existing done task keeps its own data
            // below.
            it.taskState = 0
            val task = taskEntityDownloadManager.findTask(it.id)
            if (task == null) {
                taskEntityDownloadManager.enqueue(it)
            } else {
                if (task.taskState != 3) {
                    task.update(it)
                }
            }
        }
        val queue = taskEntityDownloadManager.queue
        val currentTask = taskEntityDownloadManager.currentTask

        // The current task is listed first, then the queue, so the full known set is persisted and
        // reported together.
        currentTask?.let { taskList.add(it) }
        taskList.addAll(queue)
        Log.i("TypeFileDownloader", "updateTaskEntityList called.. list size:${taskList.size}")
        if (taskList.isNotEmpty()) {
            saveTaskEntityList(taskList)
            postTaskListEvent(taskList, 3)
        }
    }

    /**
     * Deletes a list of tasks from the database and removes them from the download queue.
     *
     * @param taskIdList The list of task IDs to delete.
     */
    fun deleteTask(taskIdList: List<String>) {
        Log.i("TypeFileDownloader", "deleteTask taskIdList called.. taskIdList:$taskIdList")
        // Runs on a coroutine; tryDownloadNext is called even when no ids matched, unlike
        // deleteByGroup.
        NetworkUtils.INSTANCE.scope.launch {
            val taskList =
                TaskEntityDaoManager.taskEntityDao(type).queryByIdList(taskIdList)

            if (taskList.isNotEmpty()) {
                val currentTaskEntity = taskEntityDownloadManager.currentTask
                taskList.forEach { task ->
                    if (currentTaskEntity != null && task.id == currentTaskEntity.id) {
                        // Cancel, then clear current, so tryDownloadNext can start another task.
                        cancelTask(currentTaskEntity.id)
                        taskEntityDownloadManager.clearCurrent()
                    }
                    taskEntityDownloadManager.removeTask(task)
                    task.taskState = 7
                    deleteFiles(task)
                }
                // Rows are deleted by the requested ids, including ids that matched no stored
                // task.
                TaskEntityDaoManager.taskEntityDao(type)
                    .deleteIdList(taskIdList)
                postTaskListEvent(taskList, 3)
            }
            tryDownloadNext()
        }
    }

    /**
     * Deletes a list of tasks from the database based on the given group ID list and removes them from the download queue.
     *
     * @param groupIdList The list of group IDs to delete the tasks from.
     */
    fun deleteByGroup(groupIdList: List<String>) {
        Log.i("TypeFileDownloader", "deleteByGroup called.. groupIdList:$groupIdList")
        NetworkUtils.INSTANCE.scope.launch {
            val taskList =
                TaskEntityDaoManager.taskEntityDao(type).queryByGroupIdList(groupIdList)

            if (taskList.isNotEmpty()) {
                val currentTaskEntity = taskEntityDownloadManager.currentTask
                taskList.forEach { task ->
                    if (currentTaskEntity != null && task.id == currentTaskEntity.id) {
                        cancelTask(currentTaskEntity.id)
                        taskEntityDownloadManager.clearCurrent()
                    }
                    taskEntityDownloadManager.removeTask(task)
                    task.taskState = 7
                    deleteFiles(task)
                }
                TaskEntityDaoManager.taskEntityDao(type)
                    .deleteGroupIdList(groupIdList)
                postTaskListEvent(taskList, 3)
                tryDownloadNext()
            }
        }
    }

    /**
     * Deletes the associated files for the given task entity.
     *
     * @param taskEntity The task entity whose files should be deleted.
     */
    fun deleteFiles(taskEntity: TaskEntity?) {
        // Files are deleted only when both paths are set; a missing one skips both.
        if (taskEntity?.filePath == null || taskEntity.tempPath == null) {
            return
        }
        try {
            val file = File(taskEntity.filePath ?: "")
            if (file.exists()) {
                file.delete()
            }

            val tempFile = File(taskEntity.tempPath ?: "")
            if (tempFile.exists()) {
                tempFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TypeFileDownloader", "deleteFile Exception called.. $e")
        }
    }

    /**
     * Cancels the download task with the given ID and removes it from the downloadTasks map.
     *
     * @param id The ID of the task to cancel.
     */
    fun cancelTask(id: String) {
        // Cancel is called before the map entry is dropped, since cancellation needs the
        // DownloadTask reference.
        downloadTasks[id]?.cancel()
        downloadTasks.remove(id)
    }

    /**
     * Posts a task event to the main thread to notify the listener about the task state.
     *
     * @param taskEntity The task entity associated with the event.
     * @param completionState The completion state of the task.
     * @param errorCode The error code associated with the task, if applicable.
     * @param errorMessage The error message associated with the task, if applicable.
     */
    fun postTaskEvent(
        taskEntity: TaskEntity,
        completionState: Int, errorCode: Int = 0, errorMessage: String = ""
    ) {
        // The listener is always invoked on the main thread; with a null listener, the call does
        // nothing.
        handler.post {
            listener?.onTaskError(taskEntity, completionState, errorCode, errorMessage)
        }
    }

    /**
     * Posts a task event to the main thread to notify the listener about the task state.
     *
     * @param taskEntityList The task entity List associated with the event.
     * @param completionState The completion state of the task.
     * @param errorCode The error code associated with the task, if applicable.
     * @param errorMessage The error message associated with the task, if applicable.
     */
    fun postTaskListEvent(
        taskEntityList: List<TaskEntity>,
        completionState: Int, errorCode: Int = 0, errorMessage: String = ""
    ) {
        handler.post {
            listener?.onTasksError(taskEntityList, completionState, errorCode, errorMessage)
        }
    }

    fun initialize(){
        taskEntityDownloadManager = TaskQueue()
        taskEntityDownloadManager.initContext()
        ConnectivityNotifier.addListener(connectionListener)
    }

    /**
     * Handles the download state changes reported for a task entity.
     *
     * @param taskEntity The task entity that has changed its download state.
     * @param downloadState The new download state of the task entity.
     * @param errorCode The error code (if applicable) associated with the download state change.
     * @param errorMessage The error message (if applicable) associated with the download state change.
     */
    fun onDownloadStateChange(
        taskEntity: TaskEntity, downloadState: Int, errorCode: Int = 0, errorMessage: String = ""
    ) {
        val isConnected = NetworkUtils.INSTANCE.isNetworkConnected
        // While offline, callbacks for a task in state 5 are dropped, so the failure that follows
        // a connectivity-driven cancel does not use up a retry or advance the queue.
        if(!isConnected && taskEntity.taskState == 5){
            Log.i("TypeFileDownloader", "onDownloadStateChange isConnected:${NetworkUtils.INSTANCE.isNetworkConnected}, taskState:${taskEntity.taskState}")
            return
        }
        // 4: progress, 2: failed, 1: done
        if (downloadState == 4) {
            // Progress is throttled to one save and event per 1000 ms. A null
            // lastUpdateProcessTime counts as 0, so the first progress callback always passes.
            // Example: last update at 10000, now 10800, so 800 < 1000 and the callback is skipped.
            if (System.currentTimeMillis() - (taskEntity.lastUpdateProcessTime
                    ?: 0L) >= minUpdateInterval) {
                taskEntity.updateSpeed(minUpdateInterval)
                saveTaskEntity(taskEntity)
                postTaskEvent(taskEntity, downloadState, errorCode, errorMessage)
            }
        } else if (downloadState == 2) {
            Log.i("TypeFileDownloader", "onDownloadStateChange STATE_FAIL")
            // A task that pause or delete cancelled has left downloadTasks; its failure starts no retry.
            if (!downloadTasks.containsKey(taskEntity.id)) return
            val canRetry = retryDownloadTask(taskEntity)
            // On retry the task stays current, so tryDownloadNext starts nothing else meanwhile.
            if (canRetry) {
                Log.i("TypeFileDownloader", "onDownloadStateChange canRetry:$canRetry")
            } else {
                Log.i("TypeFileDownloader", "onDownloadStateChange canRetry:$canRetry, tryDownloadNext")
                saveTaskEntity(taskEntity)
                postTaskEvent(taskEntity, downloadState, errorCode, errorMessage)
                taskEntityDownloadManager.clearCurrent()
                tryDownloadNext()
            }
        } else if (downloadState == 1) {
            Log.i("TypeFileDownloader", "onDownloadStateChange STATE_DONE")
            downloadTasks.remove(taskEntity.id)
            saveTaskEntity(taskEntity)
            postTaskEvent(taskEntity, downloadState, errorCode, errorMessage)
            taskEntityDownloadManager.clearCurrent()
            tryDownloadNext()
        }else{
            saveTaskEntity(taskEntity)
            postTaskEvent(taskEntity, downloadState, errorCode, errorMessage)
        }

    }

    fun pauseAll() {
        Log.i("TypeFileDownloader", "pauseAll called.. ")
        val taskList = mutableListOf<TaskEntity>()

        taskEntityDownloadManager.currentTask?.let {
            cancelTask(it.id)
            taskEntityDownloadManager.clearCurrent()
            taskList.add(it)
        }

        val queue = taskEntityDownloadManager.queue
        taskList.addAll(queue)

        taskList.forEach { task ->
            when (task.taskState) {
                // Done and deleted tasks keep their state but are still saved and reported with
                // the rest.
                7, 3 -> {
                    // Skip updating state for delete and done tasks
                }
                else -> {
                    task.taskState = 2
                }
            }
        }


        // With both the current task and the queue emptied, the following tryDownloadNext has
        // nothing to start.
        taskEntityDownloadManager.clearQueue()
        saveTaskEntityList(taskList)
        postTaskListEvent(taskList, 3)

        tryDownloadNext()
    }

    fun pauseDownloadingTask() {
        val taskEntity = taskEntityDownloadManager.currentTask
        Log.i("TypeFileDownloader", "pauseDownloadingTask.. taskEntity:$taskEntity")
        taskEntity?.let {
            // The DownloadTask stays in downloadTasks, so restartConnectingTask can run it again.
            downloadTasks[it.id]?.cancel()
            // State 5, unlike the user pause state 2, marks the task for resumption by
            // restartConnectingTask on reconnect.
            it.taskState = 5
            pauseTaskEntity = it
            saveTaskEntity(it)
            postTaskEvent(it, 3)
            taskEntityDownloadManager.clearCurrent()
        }

    }

}
