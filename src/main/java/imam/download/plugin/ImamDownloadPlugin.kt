/*
 * Connects Flutter to native downloading: ImamDownloadPlugin answers method calls on the
 * "imam_download" channel and pushes download events on the "imam_download_stream" event channel.
 * Calls that parse JSON or touch the databases run as coroutines in the scope from ImamScope, with
 * Gson parsing moved to Dispatchers.IO, and those calls reply through MethodChannel.Result once
 * their work is done. Download events reach Dart only after the stream is listened to, which
 * registers the listener with ImamDownloadManager and stores the sink; onDetachedFromEngine undoes
 * this. onAttachedToEngine must run before any call is served, because onMethodCall needs the
 * stored application context. Notification taps that arrive as intents, at cold start through
 * "initialize" or later through onNewIntent, are turned into named calls back to Dart.
 */
package imam.download.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvirio.file_download.db.TaskEntity
import com.dorvirio.imam_download.db.ImamDownloadDatabase
import com.dorvirio.imam_download.db.ImamDownloadEntity
import com.dorvirio.imam_download.db.ImamTaskEntityDatabase
import t.notification.model.NotificationEntity
import t.notification.service.NotificationHelper
import imam.download.plugin.listener.ImamDownloadListener
import app.imam.manager.ImamDownloadManager
import imam.download.plugin.util.ImamScope
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as both an engine plugin and an activity-aware plugin, so it can serve the channels and
 * also read the launching activity's intent and any later new intents.
 */
class ImamDownloadPlugin : FlutterPlugin
    , MethodChannel.MethodCallHandler
    , PluginRegistry.NewIntentListener
    , ActivityAware {

    // Application context from the engine binding; it stays null until onAttachedToEngine runs,
    // and onMethodCall returns early while it is null.
    private var appContext: Context? = null
    // Current host activity; it is cleared on detach and on configuration change, so the
    // notification check in initialize only runs while an activity is attached.
    private var activity: Activity? = null
    private var methodChannel: MethodChannel? = null
    // Set in onListen; while it is null, listener events are dropped because both listener methods
    // use a safe call.
    private var eventSink: EventChannel.EventSink? = null
    private val gson = Gson()
    // Download types already reset by this plugin instance; loadImamDownloadList adds
    // "quran_sound" here, so its reset runs once per instance rather than on every load.
    private val activeTypes = arrayListOf<String>()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appContext = flutterPluginBinding.applicationContext
        // Dart must use this exact channel name for its calls to arrive here.
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "imam_download")
        methodChannel?.setMethodCallHandler(this)
        val eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "imam_download_stream")
        eventChannel.setStreamHandler(streamHandler)
        ImamScope.setup(flutterPluginBinding.applicationContext)
    }

    // Initialized when the instance is built, before any engine callback, so onAttachedToEngine
    // can hand it to the event channel even though it is declared further down.
    private val streamHandler = object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
            // add listener
            ImamDownloadManager.addListener(downloadListener)
            // The listener is added before the sink is stored, so an event fired between these two
            // lines finds eventSink still null and is dropped.
            eventSink = sink
        }

        // Only unregisters the listener; eventSink still holds the old sink.
        override fun onCancel(arguments: Any?) {
            // remove listener
            ImamDownloadManager.removeListener(downloadListener)
        }
    }

    // Turns manager callbacks into maps for the event stream. Dart tells a single-entity event
    // from a list event by which key is present, imamDownloadEntity or imamDownloadEntityList, and
    // every event carries type "quran_sound".
    private val downloadListener = object : ImamDownloadListener {
        override fun onDownloadStateChanged(imamDownloadEntity: ImamDownloadEntity, downloadState: Int) {
            val map = mutableMapOf<String, Any>()
            // The entity crosses the channel as a Gson JSON string, not as a nested map, so Dart
            // has to decode it.
            val json = gson.toJson(imamDownloadEntity)
            map["imamDownloadEntity"] = json
            map["downloadState"] = downloadState
            map["type"] = "quran_sound"
            eventSink?.success(map)
        }

        override fun onListStateChanged(list: List<ImamDownloadEntity>, downloadState: Int) {
            val map = mutableMapOf<String, Any>()
            val json = gson.toJson(list)
            map["imamDownloadEntityList"] = json
            map["downloadState"] = downloadState
            map["type"] = "quran_sound"
            eventSink?.success(map)
        }
    }

    // Parses a JSON array into entities on Dispatchers.IO; Gson yields null for JSON null, hence
    // the nullable return.
    private suspend fun createImamDownloadEntityList(json: String): List<ImamDownloadEntity>? {
        return withContext(Dispatchers.IO) {
            val type = object : TypeToken<List<ImamDownloadEntity>>() {}.type
            gson.fromJson<List<ImamDownloadEntity>>(json, type)
        }
    }

    private suspend fun createImamDownloadEntity(json: String): ImamDownloadEntity? {
        return withContext(Dispatchers.IO) {
            gson.fromJson(json, ImamDownloadEntity::class.java)
        }
    }

    // Parses tasks and stamps each one with groupId, overwriting any value in the JSON;
    // loadTaskEntityList and deleteTaskEntityList later select by that same value. Example: imamId
    // "a1" and a three-item array give three tasks, each with groupId "a1".
    private suspend fun createTaskEntityList(json: String, groupId: String): List<TaskEntity>? {
        return withContext(Dispatchers.IO) {
            val type = object : TypeToken<List<TaskEntity>>() {}.type
            val taskEntityList = gson.fromJson<List<TaskEntity>>(json, type)
            taskEntityList?.forEach {
                it.groupId = groupId
            }
            return@withContext taskEntityList
        }
    }

    private suspend fun createIdList(json: String): List<String>? {
        return withContext(Dispatchers.IO) {
            val type = object : TypeToken<List<String>>() {}.type
            gson.fromJson<List<String>>(json, type)
        }
    }

    // The caller has already been answered true before this parses anything, and a JSON null
    // entity starts nothing.
    private fun handleStartDownload(json: String, fileDir: String) {
        val scope = ImamScope.getScope()
        scope.launch {
            val imamDownloadEntity = createImamDownloadEntity(json)
            if (imamDownloadEntity != null) {
                ImamDownloadManager.startDownload(imamDownloadEntity, fileDir)
            }
        }
    }

    // Branches that launch on the ImamScope scope reply from inside the coroutine once their
    // database work finishes; the other branches reply before returning.
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Depends on onAttachedToEngine having stored the context.
        appContext ?: return
        val context = appContext!!
        // May be null or something other than a map; each branch that reads keys first casts to
        // Map and returns if the cast fails, and Kotlin's smart cast then lets the following lines
        // index it.
        val arguments = call.arguments<Any>()
        val scope = ImamScope.getScope()
        when (call.method) {
            "initialize" -> {
                // 检查是否是通过点击通知打开的应用(冷启动)
                activity?.let {
                    val intent = it.intent
                    handleTapNotification(intent)
                }
                result.success(true)
            }
            "startDownload" -> {
                arguments as? Map<*, *> ?: return
                // Missing or non-string values become "" and are then treated as absent by the
                // blank check.
                val json = arguments["imamDownloadEntity"] as? String ?: ""
                val fileDir = arguments["fileDir"] as? String ?: ""
                Log.d(TAG, "startDownload called...")
                // Both values must be non-blank or no download starts, yet the reply is still
                // true.
                if (json.isNotBlank() && fileDir.isNotBlank()) {
                    handleStartDownload(json, fileDir)
                }
                result.success(true)
            }
            "pauseDownload" -> {
                arguments as? Map<*, *> ?: return
                val id = arguments["id"] as? String ?: ""
                Log.d(TAG, "pauseDownload called... id:$id")
                if (id.isNotBlank()) {
                    ImamDownloadManager.pauseDownload(id)
                }
                result.success(true)
            }
            "pauseAllDownload" -> {
                ImamDownloadManager.pauseAllDownload()
                result.success(true)
            }
            "deleteDownload" -> {
                arguments as? Map<*, *> ?: return
                val id = arguments["id"] as? String ?: ""
                Log.d(TAG, "pauseDownload called... id:$id")
                // Unlike pause, the delete runs inside the coroutine and the reply waits for it to
                // finish.
                scope.launch {
                    if (id.isNotBlank()) {
                        ImamDownloadManager.deleteDownload(id)
                    }
                    result.success(true)
                }
            }
            "loadImamDownloadList" -> {
                scope.launch {
                    // The first load in each plugin instance calls updateStateByType with "paused"
                    // before reading; later loads skip that step because the type is now recorded.
                    if (activeTypes.contains("quran_sound").not()) {
                        activeTypes.add("quran_sound")
                        val imamDownloadDao = ImamDownloadDatabase.get(context).imamDownloadDao()
                        imamDownloadDao.updateStateByType("paused")
                    }
                    val imamDownloadDao = ImamDownloadDatabase.get(context).imamDownloadDao()
                    val downloadEntityList = imamDownloadDao.loadList()
                    Log.d(TAG, "loadImamDownloadList list size:${downloadEntityList.size}")
                    val json = gson.toJson(downloadEntityList)
                    // The reply is a map with a single key, list, that holds the JSON array
                    // string.
                    val map = hashMapOf<String, String>()
                    map["list"] = json
                    result.success(map)
                }
            }
            "insertImamDownloadList" -> {
                arguments as? Map<*, *> ?: return
                val json = arguments["list"] as? String ?: ""
                // Blank input is answered true without touching the database; a null or empty
                // parsed list is answered the same way.
                if (json.isNotBlank()) {
                    scope.launch {
                        val list = createImamDownloadEntityList(json)
                        Log.d(TAG, "insertImamDownloadList list size:${list?.size}")
                        if (list?.isNotEmpty() == true) {
                            val imamDownloadDao = ImamDownloadDatabase.get(context).imamDownloadDao()
                            imamDownloadDao.insertList(list)
                        }
                        result.success(true)
                    }
                } else {
                    result.success(true)
                }
            }
            "deleteImamDownloadList" -> {
                arguments as? Map<*, *> ?: return
                // ids arrives as a JSON array of id strings, which createIdList parses.
                val json = arguments["ids"] as? String ?: ""
                if (json.isNotBlank()) {
                    scope.launch {
                        val list = createIdList(json)
                        Log.d(TAG, "deleteImamDownloadList idList size:${list?.size}")
                        if (list?.isNotEmpty() == true) {
                            val imamDownloadDao = ImamDownloadDatabase.get(context).imamDownloadDao()
                            imamDownloadDao.deleteIdList(list)
                        }
                        result.success(true)
                    }
                } else {
                    result.success(true)
                }
            }

            "insetTaskEntityList" -> {
                arguments as? Map<*, *> ?: return
                val imamId = arguments["imamId"] as? String ?: ""
                val list = arguments["list"] as? String ?: ""
                Log.d(TAG, "insetTaskEntityList called... imamId:$imamId")
                // imamId becomes the groupId of every inserted task, and both values must be
                // non-blank before anything is stored.
                if (imamId.isNotBlank() && list.isNotBlank()) {
                    scope.launch {
                        val taskEntityList = createTaskEntityList(list, imamId)
                        Log.d(TAG, "insetTaskEntityList, list size:${taskEntityList?.size}")
                        if (taskEntityList?.isNotEmpty() == true) {
                            val taskEntityDao = ImamTaskEntityDatabase.get(context).taskEntityDao()
                            taskEntityDao.insertList(taskEntityList)
                        }
                        result.success(true)
                    }
                } else {
                    result.success(true)
                }
            }

            "loadTaskEntityList" -> {
                arguments as? Map<*, *> ?: return
                val imamId = arguments["imamId"] as? String ?: ""

                if (imamId.isNotBlank()) {
                    scope.launch {
                        val taskEntityDao = ImamTaskEntityDatabase.get(context).taskEntityDao()
                        val data = taskEntityDao.loadListGroupId(imamId)
                        Log.d(TAG, "loadTaskEntityList  imamId:$imamId, list size:${data.size}")
                        val json = gson.toJson(data)
                        val map = hashMapOf<String, String>()
                        map["list"] = json
                        result.success(map)
                    }
                } else {
                    // A blank imamId still gets the same reply shape, holding the JSON of an empty
                    // list, so Dart can parse both cases the same way.
                    result.success(hashMapOf("list" to gson.toJson(emptyList<TaskEntity>())))
                }
            }

            "deleteTaskEntityList" -> {
                arguments as? Map<*, *> ?: return
                val imamId = arguments["imamId"] as? String ?: ""
                Log.d(TAG, "deleteTaskEntityList called... imamId:$imamId")
                if (imamId.isNotBlank()) {
                    scope.launch {
                        val taskEntityDao = ImamTaskEntityDatabase.get(context).taskEntityDao()
                        // Removes every task stored under this groupId, which is the value
                        // insetTaskEntityList stamped onto them.
                        taskEntityDao.deleteGroupId(imamId)
                        result.success(true)
                    }
                } else {
                    result.success(true)
                }
            }


            "showNotification" -> {
                // The whole argument map is passed to NotificationEntity.factory.fromMap, so Dart
                // must send the keys that fromMap reads.
                arguments as? Map<*, *> ?: return
                // 显示通知
                NotificationHelper.getInstance().show(context, NotificationEntity.factory.fromMap(arguments))
                result.success(true)
            }

            "removeNotification" -> {
                // 移除通知
                NotificationHelper.getInstance().cancelDefault(context)
                result.success(true)
            }
            "requestIsDownloading" -> {
                // Answers at once with the value of ImamDownloadManager.hasActiveDownload().
                result.success(ImamDownloadManager.hasActiveDownload())
            }

            else -> result.notImplemented()
        }
    }

    // Registers for new intents and calls ImamScope.onAttach; reattaching after a configuration
    // change repeats the registration and the activity assignment but does not call onAttach.
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addOnNewIntentListener(this)
        activity = binding.activity
        ImamScope.onAttach()
    }

    // Only the activity reference is dropped; both channels stay live until onDetachedFromEngine.
    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.addOnNewIntentListener(this)
        activity = binding.activity
    }

    // A handled intent is written back into the activity, so activity.intent reflects the latest
    // tap and a later initialize call would forward that tap again.
    override fun onNewIntent(intent: Intent): Boolean {
        val handled = handleTapNotification(intent)
        if (handled) {
            activity?.intent = intent
        }
        return handled
    }


    // Maps each known notification action to a Dart method, called with an empty string argument.
    // It returns true for a known action even when the channel is gone, and false for any other
    // action or if anything throws.
    private fun handleTapNotification(intent: Intent): Boolean {
        try {
            when (intent.action) {
                TAP_DOWNLOAD_NOTIFICATION -> {
                    // With the engine detached, the tap still counts as handled but no call is
                    // made.
                    methodChannel ?: return true
                    methodChannel?.invokeMethod("tapDownloadNotification", "")
                    return true
                }

                TAP_DOWNLOAD_NOTIFICATION_ALQURAN -> {
                    methodChannel ?: return true
                    methodChannel?.invokeMethod("notificationDownloadAlquan", "")
                    return true
                }

                TAP_DOWNLOAD_NOTIFICATION_DUA -> {
                    methodChannel ?: return true
                    methodChannel?.invokeMethod("notificationDownloadDua", "")
                    return true
                }

                TAP_DOWNLOAD_NOTIFICATION_ALBUM -> {
                    methodChannel ?: return true
                    methodChannel?.invokeMethod("notificationDownloadAlbum", "")
                    return true
                }

                else -> {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // Undoes onAttachedToEngine and onListen: it stops method dispatch, unregisters the download
    // listener and drops the sink, so no later event is sent.
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        ImamDownloadManager.removeListener(downloadListener)
        eventSink = null
    }

    // Holds the intent actions that handleTapNotification compares against, and TAG, which labels
    // log lines.
    companion object {
        private const val TAG = "ImamDownloadPlugin"
        private const val TAP_DOWNLOAD_NOTIFICATION = "TAP_DOWNLOAD_NOTIFICATION"
        private const val TAP_DOWNLOAD_NOTIFICATION_ALBUM = "TAP_DOWNLOAD_NOTIFICATION_ALBUM"
        private const val TAP_DOWNLOAD_NOTIFICATION_ALQURAN = "TAP_DOWNLOAD_NOTIFICATION_ALQURAN"
        private const val TAP_DOWNLOAD_NOTIFICATION_DUA = "TAP_DOWNLOAD_NOTIFICATION_DUA"
    }
}
