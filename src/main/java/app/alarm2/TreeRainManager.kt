/*
 * Opens the tree rain activity with texts and a countdown taken from remote config, then fetches
 * its resource package in the background. The package is identified by an md5: it is downloaded
 * into a file, checked and extracted with a 7z extractor into a directory keyed by that md5. show
 * builds an OpenTreeRainData from loadConfig and the caller's model, starts the activity, and only
 * then starts download on a Default-dispatcher coroutine with an empty callback. isWithinShowTime
 * is a separate check for a 30-minute window that starts at a configured time.
 */
package app.alarm2

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import app.config.api.ConfigManager
import app.download.core.TaskKeyProvider
import app.download.task2.DownloadManager
import app.download.task2.DownloadUrl
import app.download.task2.HttpTaskParam.HttpTaskParamBuilder
import app.download.task2.TaskInfo
import app.offline.zip.HashUtils
import app.support.TreeFilePaths
import com.selbelix.alarm_card.TreeRainActivity
import com.hzy.lib7z.Z7Extractor
import java.io.File
import java.text.ParseException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Opens the tree rain screen and keeps its resource package downloaded and extracted.
 */
object TreeRainManager {
  fun show(
    context: Context,
    finishSelf: Boolean,
    treeRainModel: TreeRainModel
  ) {
    val openData = OpenTreeRainData()
    // The locale falls back to "en" when the model has none. The same value is the key looked up
    // in the "bottom" and "content" config maps.
    val localeName = treeRainModel.localeName ?: "en"
    val remoteTreeModel = loadConfig(localeName)
    openData.localeName = remoteTreeModel.localeName
    openData.url = treeRainModel.argUrl
    openData.autoCloseCd = remoteTreeModel.autoCloseCd
    // Remote text wins. The caller's argument is used only when the config has neither the locale
    // key nor an "en" entry.
    openData.content = remoteTreeModel.contentText ?: treeRainModel.argContent
    openData.title = remoteTreeModel.bottomText ?: treeRainModel.argTitle
    openData.jsonMd5 = remoteTreeModel.planMd5
    launchActivity(
      context,
      finishSelf,
      openData
    )
    CoroutineScope(Dispatchers.Default).launch {
      download(
        remoteTreeModel.planUrl,
        remoteTreeModel.planMd5
      ) { }
    }
  }

  /**
   * Every field missing from the config stays null, except autoCloseCd, which defaults to 300. A
   * null planUrl or planMd5 makes download return null at once.
   */
  fun loadConfig(localeName: String): RemoteTreeModel {
    val remoteModel = RemoteTreeModel()
    remoteModel.localeName = localeName
    val config = ConfigManager.instance.getConfig("buss", "tree_rain_float_window_new")
    remoteModel.autoCloseCd = config.getInt("auto_close_cd", 300)
    val jsonUrlValue = config.getValue("json_url")
    if (jsonUrlValue != null) {
      val jsonObject = jsonUrlValue.json
      if (jsonObject != null && jsonObject.isJsonObject) {
        val planJsonObject = jsonObject.asJsonObject["plan"]
        if (planJsonObject != null) {
          remoteModel.planUrl = planJsonObject.asJsonObject["url"].asString
          remoteModel.planMd5 = planJsonObject.asJsonObject["md5"].asString
        }
      }
    }
    val bottomValue = config.getValue("bottom")
    if (bottomValue != null) {
      val obj = bottomValue.json
      if (obj != null) {
        if (obj.isJsonObject) {
          // The "en" fallback applies only when the locale key is absent. For example, with
          // localeName "fr": {"en":"Hi"} gives "Hi", and {"fr":"Salut","en":"Hi"} gives "Salut".
          val valueJObject = obj.asJsonObject[localeName]
          if (valueJObject == null) {
            val enJObject = obj.asJsonObject["en"]
            if (enJObject != null) {
              val enStr = enJObject.asString
              if (enStr != null) {
                remoteModel.bottomText = enStr
              }
            }
          } else {
            val valueStr = valueJObject.asString
            if (valueStr != null) {
              remoteModel.bottomText = valueStr
            }
          }
        }
      }
    }
    // The content map is resolved with the same locale-then-"en" rule as bottom.
    val contentValue = config.getValue("content")
    if (contentValue != null) {
      val obj = contentValue.json
      if (obj != null) {
        if (obj.isJsonObject) {
          val valueJObject = obj.asJsonObject[localeName]
          if (valueJObject == null) {
            val enJObject = obj.asJsonObject["en"]
            if (enJObject != null) {
              val enStr = enJObject.asString
              if (enStr != null) {
                remoteModel.contentText = enStr
              }
            }
          } else {
            val valueStr = valueJObject.asString
            if (valueStr != null) {
              remoteModel.contentText = valueStr
            }
          }
        }
      }
    }
    return remoteModel
  }

  /**
   * Checks run from cheapest to costliest: the extracted directory, then a verified downloaded
   * file, then an existing or new download task. The callback receives the extracted directory
   * path, or null.
   */
  suspend fun download(
    url: String?,
    fileMd5: String?,
    callback: (localPath: String?) -> Unit
  ) {
    if (url == null) {
      callback.invoke(null)
      return
    }
    if (fileMd5 == null) {
      callback.invoke(null)
      return
    }
    // An existing extracted directory counts as done, so the package is never extracted twice for
    // the same md5.
    val zipFile = File(TreeFilePaths.INSTANCE.get7zFilePath(fileMd5))
    if (zipFile.exists()) {
      callback.invoke(zipFile.path)
      return
    }
    val file = File(TreeFilePaths.INSTANCE.getJsonFilePath(fileMd5))
    if (file.exists()) {
      // A file with a matching md5 is extracted right away. The file is deleted both after
      // extraction and on a mismatch, so a bad file is downloaded again.
      val md5 = HashUtils.instance.md5(file.readBytes())
      if (md5 == fileMd5) {
        callback.invoke(convert7z(file.path, fileMd5))
        file.delete()
        return
      }
      file.delete()
    }
    val downloadUrl = DownloadUrl(url, null, null, null)
    val taskKey = TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl)
    val taskInfo = suspendCoroutine<TaskInfo?> { cont ->
      DownloadManager.instance.observeTask(taskKey) { info ->
        cont.resume(info)
      }
    }
    // A finished task whose file is gone is deleted, so that it gets downloaded again
    val checkedInfo = if (taskInfo == null) {
      null
    } else {
      // At this point the file was either absent or just deleted. So a task reported as SUCCESS
      // reaches deleteTask, and checkedInfo becomes null.
      suspendCoroutine<TaskInfo?> { cont ->
        val savedFileMissing = taskInfo.state == "SUCCESS" && !File(TreeFilePaths.INSTANCE.getJsonFilePath(fileMd5)).exists()
        val downloadedFileMissing = taskInfo.state == "SUCCESS" && !file.exists()
        if ((savedFileMissing || downloadedFileMissing)) {
          DownloadManager.instance.deleteTask(taskKey, true) {
            cont.resume(null)
          }
        } else {
          cont.resume(taskInfo)
        }
      }
    }
    // The observer is registered on Main and awaited before the task is launched or started, so no
    // state change from the task is missed. If the live data already has active observers, no
    // observer is added here.
    CoroutineScope(Dispatchers.Main).async {
      val taskLiveData = DownloadManager.instance.getTaskLiveData(taskKey)
      val hasObserver = taskLiveData.hasActiveObservers()
      if (!hasObserver) {
        taskLiveData.observeForever(object : Observer<TaskInfo?> {
          override fun onChanged(taskInfo: TaskInfo?) {
            // Null and any other states, such as in-progress updates, keep the observer attached
            // until SUCCESS or ERROR arrives.
            taskInfo ?: return
            when (taskInfo.state) {
              "SUCCESS" -> {
                // The observer is removed before extraction, so later emissions cannot start a
                // second extraction. Extraction then runs on IO, off the main thread.
                taskLiveData.removeObserver(this)
                CoroutineScope(Dispatchers.IO).launch {
                  val result = convert7z(file.path, fileMd5)
                  callback.invoke(result)
                }
              }
              "ERROR" -> {
                taskLiveData.removeObserver(this)
                callback.invoke(null)
              }
            }
          }
        })
      }
    }.await()
    // With no usable task, a new one writes the file named by the md5 into the json directory.
    // Otherwise the existing task is started again.
    if (checkedInfo == null) {
      HttpTaskParamBuilder(downloadUrl)
        .withParentDir(TreeFilePaths.INSTANCE.getJsonDir().absolutePath)
        .withFilename(fileMd5)
        .build()
        .run {
          DownloadManager.instance.launchTask(this)
        }
    } else {
      DownloadManager.instance.startTask(taskKey)
    }
  }

  /**
   * The window is 30 minutes long. For example, a start of 20:50 gives minutes 80, which rolls
   * over to an end of 21:20. Both bounds are strict, so exactly the start time returns false.
   */
  fun isWithinShowTime(): Boolean {
    val config = ConfigManager.instance.getConfig("buss", "tree_rain_float_window_new")
    val startHour = config.getInt("start_hour", 20)
    val startMin = config.getInt("start_min", 0)
    var endHour = startHour
    var endMin = startMin + 30
    if (endMin >= 60) {
      endHour += 1
      endMin -= 60
    }
    try {
      val date = Date()
      // Date.year counts from 1900, and this constructor takes that same value, so today's date is
      // rebuilt with the configured hour and minute.
      val fromStart = Date(date.year, date.month, date.date, startHour, startMin, 0)
      val fromEnd = Date(date.year, date.month, date.date, endHour, endMin, 0)
      val isStart = fromStart.before(date)
      val isEnd = date.before(fromEnd)
      return isStart && isEnd
    } catch (e: ParseException) {
      e.printStackTrace()
    }
    return false
  }

  /**
   * Extracts into the directory for the md5 and returns null only when the extractor reports -1.
   * If the first entry that listFiles returns is a directory, it is renamed to "tree". The
   * directory path is returned whether or not the rename succeeds.
   */
  fun convert7z(resPath: String, filename: String): String? {
    val result = Z7Extractor.extractFile(resPath, TreeFilePaths.INSTANCE.get7zFilePath(filename), null)
    if (result != -1) {
      val file = File(TreeFilePaths.INSTANCE.get7zFilePath(filename))
      if (file.exists() && file.isDirectory) {
        val listFiles = file.listFiles()
        if (!listFiles.isNullOrEmpty() && listFiles[0].isDirectory) {
          val subFile = listFiles[0]
          subFile.renameTo(File(file.path + "/tree"))
        }
      }
      return TreeFilePaths.INSTANCE.get7zFilePath(filename)
    }
    return null
  }

  /**
   * NEW_TASK is required when starting an activity from a non-Activity context. The
   * EVENT_FINISH_SELF event is posted on the default EventBus before the start. A failed start is
   * returned instead of thrown, and show ignores the returned value.
   */
  fun launchActivity(context: Context, finishSelf: Boolean, openData: OpenTreeRainData): Exception? {
    val intent = Intent()
    if (context !is Activity) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (finishSelf) {
      org.greenrobot.eventbus.EventBus.getDefault().post("EVENT_FINISH_SELF")
    }
    intent.setClass(context, TreeRainActivity::class.java)
    intent.putExtra("json_md5", openData.jsonMd5)
    intent.putExtra("title", openData.title)
    intent.putExtra("content", openData.content)
    intent.putExtra("locale_name", openData.localeName)
    intent.putExtra("url", openData.url)
    intent.putExtra("auto_close_cd", openData.autoCloseCd)
    return try {
      context.startActivity(intent)
      null
    } catch (e: Exception) {
      e
    }
  }
}
