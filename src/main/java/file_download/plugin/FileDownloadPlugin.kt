/*
 * Connects a Flutter app to a native download manager through one method channel, "file_download",
 * and two event channels. Dart calls start, pause and cancel download tasks, which are grouped by
 * a type string. They also show or remove notifications and read stored tasks from
 * TaskEntityDatabase. Lists that arrive as JSON strings are parsed on Dispatchers.IO inside
 * NetworkUtils' scope, and DownloadManager's callbacks come back through one shared
 * TaskErrorListener. That listener pushes results to the Dart sinks, keeps a single notification
 * per type up to date, logs analytics, and extracts finished "alquran" and "dua" archives under
 * baseDir. onAttachedToEngine must run first, because onMethodCall answers null while context is
 * unset; baseDir is empty until a startTaskGroup call supplies it.
 */
package file_download.plugin

import android.content.Context
import android.util.Log
import app.analytics.StudyAnalytics
import app.download.callback.TaskErrorListener
import t.notification.model.NotificationEntity
import app.network.http2.NetworkUtils
import t.notification.service.NotificationHelper
import app.download.task.DownloadManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hzy.lib7z.Z7Extractor
import com.dorvirio.file_download.db.TaskEntity
import com.dorvirio.file_download.db.TaskEntityDatabase
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDownloadPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Sink for single-task events on "file_download_stream"; it stays null until Dart listens, and
     * until then those events are dropped by the safe call.
     */
    private var taskSink: EventChannel.EventSink? = null

    /**
     * Sink for task-list events on "file_list_download_stream"; list callbacks are dropped while
     * it is null.
     */
    private var listSink: EventChannel.EventSink? = null

    private var context: Context? = null

    private val gson = Gson()

    /**
     * Types whose stored tasks handleGetDownloadTaskList has already forced to PAUSE; entries are
     * only ever added, so that reset runs once per type for this plugin instance.
     */
    private val pausedTypes = arrayListOf<String>()

    /**
     * Root folder for archive extraction, overwritten by every startTaskGroup call; unzipFile does
     * nothing while it is blank.
     */
    private var baseDir = ""

    /**
     * Registers the shared taskListener with DownloadManager and keeps the single-task sink;
     * onCancel unregisters that same listener object but leaves taskSink set.
     */
    private val taskStreamHandler: StreamHandler = object : StreamHandler {
        override fun onListen(arguments: Any?, events: EventSink?) {
            DownloadManager.addTaskListener(taskListener)
            taskSink = events
        }

        override fun onCancel(arguments: Any?) {
            DownloadManager.removeTaskListener(taskListener)
        }
    }

    /**
     * Same pattern as the single-task handler: it adds the same taskListener object and stores the
     * list sink instead.
     */
    private val taskListStreamHandler: StreamHandler = object : StreamHandler {
        override fun onListen(arguments: Any?, events: EventSink?) {
            DownloadManager.addTaskListener(taskListener)
            listSink = events
        }

        override fun onCancel(arguments: Any?) {
            DownloadManager.removeTaskListener(taskListener)
        }
    }

    /**
     * One listener serves both streams. List callbacks go to listSink and single-task callbacks go
     * to taskSink. In both, "quran_sound" tasks get no notification, analytics or extraction.
     */
    private val taskListener = object : TaskErrorListener {
        /**
         * 返回 TaskEntity列表 下载成功或失败回调
         *
         * @param taskList          [TaskEntity] 任务列表
         * @param downloadState     下载状态
         * @param errorCode         错误码
         * @param errorMsg          错误信息
         */
        override fun onTasksError(
            taskList: List<TaskEntity>,
            downloadState: Int,
            errorCode: Int,
            errorMsg: String,
        ) {
            // The event type is read from the first element, so an empty list sends nothing at
            // all.
            if (taskList.isEmpty()) return

            val arguments = HashMap<String, Any?>()

            // The first task's type labels the whole batch in the event map sent to Dart.
            val taskType = taskList[0].type ?: ""

            arguments["type"] = taskType
            // The list is sent as a Gson JSON string rather than a list, so Dart has to decode it.
            arguments["taskList"] = gson.toJson(taskList)
            arguments["errorCode"] = errorCode
            arguments["errorMsg"] = errorMsg

            listSink?.success(arguments)

            val taskEntity = taskList[0]

            // Only the first task's type decides whether the whole batch gets analytics and
            // extraction; per-task notifications are not updated in this path.
            if (isNotQuranSound(taskEntity.type)) {
                for (task in taskList) {
                    handleTaskProgressUpdate(
                        task,
                        downloadState,
                        errorMsg
                    )
                }
            }
        }

        /**
         * 返回 TaskEntity 下载成功或失败回调
         *
         * @param downloadState     下载状态
         * @param errorCode         错误码
         * @param errorMsg          错误信息
         */
        override fun onTaskError(
            task: TaskEntity,
            downloadState: Int,
            errorCode: Int,
            errorMsg: String,
        ) {
            // The event is the task's own map plus three status keys; put replaces any same-named
            // keys that toMap already produced.
            taskSink?.success(task.toMap().toMutableMap().apply {
                put("downloadState", downloadState)
                put("errorCode", errorCode)
                put("errorMsg", errorMsg)
            })

            // Refreshes or removes the notification first, then logs analytics and may start
            // extraction.
            if (isNotQuranSound(task.type)) {
                updateNotificationState(task)

                handleTaskProgressUpdate(task, downloadState, errorMsg)
            }
        }
    }

    /**
     * The channel names here must match the ones the Dart side opens; the application context is
     * kept for notifications and database access.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "file_download")
        channel.setMethodCallHandler(this)

        val eventChannel =
            EventChannel(flutterPluginBinding.binaryMessenger, "file_download_stream")
        eventChannel.setStreamHandler(taskStreamHandler)

        val sharedChannel =
            EventChannel(flutterPluginBinding.binaryMessenger, "file_list_download_stream")
        sharedChannel.setStreamHandler(taskListStreamHandler)

        context = flutterPluginBinding.applicationContext
        NetworkUtils.INSTANCE.setContext(
            flutterPluginBinding.applicationContext
        )
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The coroutines launched by this class all run in NetworkUtils.INSTANCE.scope, which is
        // initialised here.
        NetworkUtils.INSTANCE.initScope()
    }

    /**
     * Logs a "start" analytics event for the types "alquran", "dua" and "album"; any other type is
     * silently ignored. Quran events carry no task id.
     */
    private fun reportTaskStart(taskEntity: TaskEntity) {
        Log.d(
            "FileDownloadPlugin",
            "handleTaskStartStatistic type:${taskEntity.type}}"
        )

        when (taskEntity.type) {
            "alquran" -> {
                StudyAnalytics.logQuranDownload("start", "")
            }

            "dua" -> {
                StudyAnalytics.logDuaDownload(
                    "start",
                    taskEntity.id,
                    ""
                )
            }

            "album" -> {
                StudyAnalytics.logStudyContentDownload(
                    "start",
                    taskEntity.id,
                    ""
                )
            }
        }
    }

    /**
     * Same type mapping as reportTaskStart, but it logs "fail" together with the message from
     * DownloadManager.
     */
    private fun reportTaskFailure(task: TaskEntity, errorMsg: String) {
        when (task.type) {
            "alquran" -> {
                StudyAnalytics.logQuranDownload("fail", errorMsg)
            }

            "dua" -> {
                StudyAnalytics.logDuaDownload(
                    "fail",
                    task.id,
                    errorMsg
                )
            }

            "album" -> {
                StudyAnalytics.logStudyContentDownload(
                    "fail",
                    task.id,
                    errorMsg
                )
            }
        }
    }

    /**
     * Logs a success event for the same three types; the label passed is "succ" for "alquran" and
     * "suc" for "dua" and "album".
     */
    private fun reportTaskSuccess(task: TaskEntity, errorMsg: String) {
        when (task.type) {
            "alquran" -> {
                StudyAnalytics.logQuranDownload("succ", errorMsg)
            }

            "dua" -> {
                StudyAnalytics.logDuaDownload(
                    "suc",
                    task.id,
                    errorMsg
                )
            }

            "album" -> {
                StudyAnalytics.logStudyContentDownload(
                    "suc",
                    task.id,
                    errorMsg
                )
            }
        }
    }

    /**
     * Returns true for null as well, so a task with no type still gets notifications and
     * analytics.
     */
    private fun isNotQuranSound(type: String?): Boolean = type != "quran_sound"

    /**
     * The notification id comes from the type's hash, so there is one notification slot per type;
     * does nothing before a context is attached.
     */
    private fun cancelNotificationByType(type: String) {
        val ctx = context ?: return
        val id = getNotificationId(type)
        NotificationHelper.getInstance().cancel(ctx, id)
    }

    /**
     * Uses the same per-type id as cancelNotificationByType, so repeated calls update one
     * notification instead of stacking new ones.
     */
    private fun showNotification(entity: TaskEntity) {
        val ctx = context ?: return
        val type = entity.type ?: ""
        val id = getNotificationId(type)
        val notification = createNotificationEntity(entity)
        NotificationHelper.getInstance().showNotification(ctx, notification, id, type)
    }

    /**
     * The local errorMsg holds the task's filePath, which is used as the archive path. "alquran"
     * extracts into baseDir and "dua" into baseDir plus "/dua"; for example, "/data/files" becomes
     * "/data/files/dua". Other types are not extracted.
     */
    private fun unzipFile(e: TaskEntity) {
        val errorMsg = (e.filePath ?: "")
        when (e.type) {
            "alquran" -> {
                NetworkUtils.INSTANCE.scope.launch {
                    val dst: String = baseDir
                    val zip: String = errorMsg
                    // A blank root or archive path ends the coroutine without extracting and
                    // without logging analytics.
                    if (dst.isBlank() || zip.isBlank()) return@launch
                    val rt = extractFile(zip, dst)
                    // extractFile reports failure as -1 in first and an error text in second; any
                    // other value counts as success.
                    if (rt.first != -1) StudyAnalytics.logQuranDownload(
                        "suc_zip",
                        ""
                    )
                    else StudyAnalytics.logQuranDownload("fail_zip", rt.second)
                }
            }

            "dua" -> {
                NetworkUtils.INSTANCE.scope.launch {
                    val base: String = baseDir
                    val dst: String = base + File.separator + "dua"
                    val zip: String = errorMsg
                    if (base.isBlank() || zip.isBlank()) return@launch
                    val rt = extractFile(zip, dst)
                    if (rt.first != -1) StudyAnalytics.logDuaDownload(
                        "suc_zip",
                        e.id,
                        ""
                    )
                    else StudyAnalytics.logDuaDownload("fail_zip", e.id, rt.second)
                }
            }
        }
    }

    private fun updateNotificationState(entity: TaskEntity) {
        when (entity.taskState) {
            // taskState 2, 3 or 4 removes the type's notification; any other value, including
            // null, shows or refreshes it.
            3, 2, 4 -> cancelNotificationByType(entity.type ?: "")

            else -> showNotification(entity)
        }
    }

    /**
     * downloadState 1 logs success and then extracts the file if it has a path; 2 logs failure;
     * any other value does nothing.
     */
    private fun handleTaskProgressUpdate(
        task: TaskEntity,
        downloadState: Int,
        errorMsg: String,
    ) {

        when (downloadState) {
            // 下载成功
            1 -> {
                reportTaskSuccess(task, errorMsg)

                val zipPath = task.filePath ?: ""
                // Tasks with no file path are logged as successes but skip extraction.
                if (zipPath.isBlank()) return
                unzipFile(task)
            }

            // 下载失败
            2 -> reportTaskFailure(task, errorMsg)
        }
    }

    /**
     * Progress is the percentage from getPercent cut to an Int. When the task has no name, the
     * content text falls back to the file name, for example "/a/b/x.7z" gives "x.7z". The first
     * argument is 1 only when taskState is 3.
     */
    private fun createNotificationEntity(entity: TaskEntity): NotificationEntity {
        val progress = NetworkUtils.INSTANCE.getPercent(entity.downloadedSize, entity.totalSize).toInt()
        val size = NetworkUtils.INSTANCE.formatSize(entity.totalSize?.toDouble() ?: 0.0)
        val filePath = entity.filePath ?: ""
        val name = entity.name ?: ""
        val content = if (name.isBlank()) File(filePath).name else name
        val isDownloading = entity.taskState == 3
        val speed = entity.speedStr ?: ""
        return NotificationEntity(if (isDownloading) 1 else 0, progress, speed, "", "", content, "", size)
    }

    /**
     * Decodes a JSON array of tasks on the IO dispatcher; malformed JSON makes Gson throw inside
     * the calling coroutine.
     */
    private suspend fun createTaskEntityList(value: String): List<TaskEntity>? =
        withContext(Dispatchers.IO) {
            val t = object : TypeToken<List<TaskEntity?>?>() {}.type
            return@withContext gson.fromJson<List<TaskEntity>>(value, t)
        }

    /**
     * Decodes a JSON array of id strings on the IO dispatcher; the group handlers use it for task
     * ids and for group ids.
     */
    private suspend fun createTaskIdList(value: String): List<String>? =
        withContext(Dispatchers.IO) {
            val t = object : TypeToken<List<String?>?>() {}.type
            return@withContext gson.fromJson<List<String>>(value, t)
        }

    /**
     * The archive is deleted only after extraction did not return -1. If the delete throws, the
     * result turns into -1 with the exception text. Otherwise the message stays empty, even when
     * extraction itself failed.
     */
    private suspend fun extractFile(zip: String, dst: String): Pair<Int, String> =
        withContext(Dispatchers.IO) {
            var rt = Z7Extractor.extractFile(zip, dst, null)
            var msg = ""
            if (rt != -1) {
                // 解压成功后删除压缩包
                try {
                    val file = File(zip)
                    if (file.exists()) file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    msg = e.toString()
                    rt = -1
                }
            }
            Pair(rt, msg)
        }

    /**
     * String.hashCode gives the same id for the same type, for example "a" gives 97; null maps to
     * 0.
     */
    private fun getNotificationId(type: String?): Int = type?.hashCode() ?: 0

    override fun onMethodCall(call: MethodCall, result: Result) {
        // getDownloadTaskList and isTaskListEmpty reply with their data, unknown methods reply
        // notImplemented, and every other branch and early return replies with null.
        val ctx = context ?: return result.success(null)
        val arguments = call.arguments<Any>()
        when (call.method) {
            "startTask" -> {
                Log.d("FileDownloadPlugin", "onMethodCall::startTask")
                // A single task map is started under its own type; unlike startTaskGroup, no start
                // analytics are logged here.
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val e = TaskEntity.fromMap(item)
                val list = arrayListOf(e)
                val type = e.type ?: ""
                DownloadManager.startTasks(type, list)
                result.success(null)
            }

            "showNotification" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                // 默认通知 ID
                val id = (item["notificationId"] as Int?) ?: 36743233
                val type = (item["type"] as String?) ?: ""
                NotificationHelper.getInstance()
                    .showNotification(ctx, NotificationEntity.factory.fromMap(item), id, type)
                result.success(null)
            }

            "removeNotification" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                // 默认通知 ID
                val id = (item["notificationId"] as Int?) ?: 36743233
                NotificationHelper.getInstance().cancel(ctx, id)
                result.success(null)
            }

            "pauseAll" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                Log.d("FileDownloadPlugin", "pauseAll called... type:$type")
                // A blank type returns early, so neither the notification nor any download is
                // touched.
                if (type.isBlank()) return result.success(null)
                cancelNotificationByType(type)
                DownloadManager.pauseAll(type)
                result.success(null)
            }

            "pauseTask" -> {
                Log.d("FileDownloadPlugin", "onMethodCall::pauseTask")
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val id = item["id"] as? String ?: return result.success(null)
                // A missing type falls back to "normal" here, while the other branches fall back
                // to "" and then refuse the call.
                val type = (item["type"] as? String) ?: "normal"
                if (type.isBlank() || id.isBlank()) return result.success(null)
                val list = arrayListOf(id)
                val currId = DownloadManager.getNextTask(type)?.id
                // The type's notification is cancelled only when the paused id belongs to the task
                // DownloadManager reports as next for that type.
                if (list.contains(currId)) cancelNotificationByType(type)
                DownloadManager.pauseTasks(type, list)
                result.success(null)
            }

            "startTaskGroup" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                val list = (item["taskEntityList"] as? String) ?: ""
                // baseDir is replaced before validation, so a call without "baseDir" clears it
                // even when it later returns early.
                baseDir = (item["baseDir"] as? String) ?: ""
                Log.d("FileDownloadPlugin", "startTaskGroup called... type:$type")
                if (type.isBlank() || list.isBlank()) return result.success(null)
                // The reply below goes out before this coroutine has parsed the list or started
                // any task.
                NetworkUtils.INSTANCE.scope.launch {
                    val t = createTaskEntityList(list)
                    ?: return@launch
                    Log.d(
                        "FileDownloadPlugin",
                        "startTaskGroup called... type:$type, list size:${t.size}"
                    )
                    DownloadManager.startTasks(type, t)

                    // Start analytics are logged after the whole list has been handed to
                    // DownloadManager.
                    for (task in t) {
                        reportTaskStart(task)
                    }
                }
                result.success(null)
            }

            "deleteGroup" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                val list = (item["taskIdList"] as? String) ?: ""
                Log.d("FileDownloadPlugin", "deleteGroup called... type:$type")
                if (type.isBlank() || list.isBlank()) return result.success(null)
                // taskIdList is a JSON string of task ids; parsing and cancelling happen
                // asynchronously after the reply.
                handleDeleteGroup(type, list)
                result.success(null)
            }

            "pauseGroup" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                val list = (item["taskIdList"] as? String) ?: ""
                Log.d("FileDownloadPlugin", "pauseGroup called... type:$type")
                if (type.isBlank() || list.isBlank()) return result.success(null)
                handlePauseGroup(type, list)
                result.success(null)
            }

            "deleteByGroup" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                val value = (item["groupIdList"] as? String) ?: ""
                Log.d("FileDownloadPlugin", "deleteByGroup called... type:$type")
                if (type.isBlank() || value.isBlank()) return result.success(null)
                // groupIdList holds group ids, which are matched against TaskEntity.groupId rather
                // than task ids.
                handleDeleteByGroup(type, value)
                result.success(null)
            }

            "getDownloadTaskList" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                Log.d(
                    "FileDownloadPlugin",
                    "getDownloadTaskList called... type:$type"
                )
                if (type.isBlank()) return result.success(null)
                // handleGetDownloadTaskList sends the reply itself from a coroutine, so this
                // branch does not reply here.
                handleGetDownloadTaskList(ctx, type, result)
            }

            "isTaskListEmpty" -> {
                val item = (arguments as? Map<String, Any>) ?: return result.success(null)
                val type = (item["type"] as? String) ?: ""
                Log.d(
                    "FileDownloadPlugin",
                    "isTaskListEmpty called... type:$type"
                )
                if (type.isBlank()) return result.success(null)
                // Replies true when the database holds no rows of this type; the reply is sent
                // from the coroutine.
                NetworkUtils.INSTANCE.scope.launch {
                    val dao = TaskEntityDatabase
                        .get(ctx).taskEntityDao()
                    val list = dao.queryByType(type)
                    result.success(list.isEmpty())
                }
            }

            else -> result.notImplemented()
        }
    }

    /**
     * The notification is cancelled when the next task's groupId is in the deleted group list, and
     * then whole groups are cancelled.
     */
    private fun handleDeleteByGroup(type: String, value: String) {
        NetworkUtils.INSTANCE.scope.launch {
            val list = createTaskIdList(value) ?: return@launch
            val next = DownloadManager.getNextTask(type)
            if (next != null && context != null && list.contains(next.groupId)) {
                val id = getNotificationId(type)
                NotificationHelper.getInstance().cancel(context!!, id)
            }
            DownloadManager.cancelGroups(type, list)
        }
    }

    /**
     * Parses task ids, drops the type's notification if the next task is among them, then cancels
     * those tasks.
     */
    private fun handleDeleteGroup(type: String, value: String) {
        NetworkUtils.INSTANCE.scope.launch {
            val list = createTaskIdList(value) ?: return@launch
            val currId = DownloadManager.getNextTask(type)?.id
            if (list.contains(currId)) cancelNotificationByType(type)
            DownloadManager.cancelTasks(type, list)
        }
    }

    /**
     * Same as handleDeleteGroup, but the tasks are paused instead of cancelled.
     */
    private fun handlePauseGroup(type: String, value: String) {
        NetworkUtils.INSTANCE.scope.launch {
            val list = createTaskIdList(value) ?: return@launch
            val currId = DownloadManager.getNextTask(type)?.id
            if (list.contains(currId)) cancelNotificationByType(type)
            DownloadManager.pauseTasks(type, list)
        }
    }

    /**
     * The first call for a type sets every stored task of that type to PAUSE before querying.
     * Later calls skip that update and return the states exactly as stored.
     */
    private fun handleGetDownloadTaskList(ctx: Context, type: String, result: Result) {
        NetworkUtils.INSTANCE.scope.launch {
            if (pausedTypes.contains(type).not()) {
                pausedTypes.add(type)
                TaskEntity.TaskState.toInt(TaskEntity.TaskState.PAUSE).let {
                    TaskEntityDatabase
                        .get(ctx).taskEntityDao()
                        .updateStateByType(type, it)
                }
            }
            val dao = TaskEntityDatabase
                .get(ctx).taskEntityDao()
            val list = dao.queryByType(type)
            Log.d(
                "FileDownloadPlugin",
                "queryByType called... type:$type, list size:${list.size}"
            )
            val arguments = HashMap<String, Any>()
            arguments["taskList"] = gson.toJson(list)
            // The reply is a map whose "taskList" is a Gson JSON string of the rows for this type.
            result.success(arguments)
        }
    }

    /**
     * Nothing is released on detach; channel handlers and listener registrations stay as they
     * were.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromActivity() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivityForConfigChanges() {}
}
