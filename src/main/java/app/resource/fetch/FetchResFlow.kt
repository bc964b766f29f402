/*
 * Downloads the resource package of the current project and reports the outcome to the owning
 * ResourceFlow by calling fail or next. It chooses the diff or full URL and md5 and skips the
 * download when a local file already has the expected md5. Otherwise it looks up any existing
 * download task, deletes it when it cannot be reused, and attaches an observer to the task's
 * LiveData. Only after that observer is registered does it either launch a new task or restart the
 * kept one.
 */
package app.resource.fetch

import androidx.lifecycle.Observer
import app.download.task2.DownloadManager
import app.download.task2.DownloadUrl
import app.download.task2.HttpTaskParam
import app.download.task2.TaskInfo
import app.download.core.TaskKeyProvider
import app.offline.zip.HashUtils
import app.offline.manager.OfflineManager
import offline.util.ResourceStatusKt.isError
import offline.util.ResourceStatusKt.isStart
import offline.util.ResourceStatusKt.isSuccess
import app.offline.manager.log.PathResolver.typeName
import app.cache.model.Project
import app.offline.manager.log.AppLogger
import app.offline.manager.log.EventTracker
import app.offline.manager.log.PathResolver
import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 开始下载, 下载资源文件
 */
class FetchResFlow(private val resourceFlow: ResourceFlow) : ResourceFlow.Step {
    /**
     * Returns nothing useful; every outcome is reported through resourceFlow.fail or
     * resourceFlow.next, either directly or later from the LiveData observer.
     */
    override suspend fun process(): Unit {
        val project: Project = resourceFlow.project

        val projectId: String = project.id ?: ""
        val diff = project.diffUrl
        // Only a non-null, non-empty diffUrl selects the diff package, so an empty diffUrl falls
        // back to fullUrl and fullMd5.
        val isDiff = diff != null && diff.isNotEmpty()
        val type: String = typeName(project.type)

        AppLogger.info("offline-resource:FetchResourceFlow", "准备下载, project = $project")

        val url: String? = if (isDiff) {
            project.diffUrl
        } else {
            project.fullUrl
        }

        if (url == null) {
            resourceFlow.fail(IllegalArgumentException("offline-resource:FetchResourceFlow, url is null, projectId:${projectId}"))
            return
        }

        val downloadUrl = DownloadUrl(url, null, null, null)
        AppLogger.info("offline-resource:FetchResourceFlow", "准备下载, url = ${downloadUrl.url}")

        val md5: String? = if (isDiff) {
            project.diffMd5
        } else {
            project.fullMd5
        }
        if (md5 == null) {
            resourceFlow.fail(IllegalArgumentException("offline-resource:FetchResourceFlow, md5 is null, projectId:${projectId}"))
            return
        }
        // The md5 doubles as the on-disk name; a full package gets a zip suffix, so md5 "abc"
        // becomes "abc.zip", while a diff keeps the bare "abc".
        val fileName = if (isDiff) {
            md5
        } else {
            "$md5.zip"
        }

        val file = File(
            PathResolver.getResourcePath(
                project.type,
                fileName
            )
        )

        // The whole file is read into memory to hash it; a file whose md5 differs falls through
        // and is downloaded again.
        if (file.exists()) {
            val byteArray = file.readBytes()
            val md5Value = HashUtils.instance.md5(byteArray)
            if (md5Value == md5) {
                AppLogger.debug("offline-resource:FetchResourceFlow", "本地存在下载资源,且md5值相同 开始下一步 $md5Value")
                resourceFlow.next()
                return
            }
        }

        // 判断当前 fileName 对应的任务是否存在
        val taskKey: String = TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl)

        // Suspends until the observeTask callback delivers the task info for this key, which is
        // null when none is known.
        val taskInfo: TaskInfo? = suspendCoroutine { cont ->
            DownloadManager.instance.observeTask(taskKey) { task ->
                cont.resume(task)
            }
        }

        // A null result means a new task must be launched below; a non-null result is an existing
        // task that is restarted with startTask instead.
        val shouldDelete: TaskInfo? = if (taskInfo == null) {
            null
        } else {
            val xdlFilePath = PathResolver.getResourcePath(
                project.type,
                "$fileName.xdl"
            )
            val xdlFile = File(xdlFilePath)
            // An unfinished task whose .xdl partial file is gone cannot resume, and a finished
            // task reaching here has no file with the expected md5 to reuse. Either task is deleted and
            // treated as absent, so a fresh task is launched.
            val isDeleteXdlTask = !isSuccess(taskInfo) && !xdlFile.exists()
            val isDeleteSuccessTask =
                isSuccess(taskInfo)

            // Resumes with null only after the delete callback fires, so the later launchTask does
            // not start until deletion has been reported.
            suspendCoroutine { cont ->
                if (isDeleteXdlTask || isDeleteSuccessTask) {
                    // 删除任务
                    DownloadManager.instance.deleteTask(
                        taskKey,
                        true
                    ) { flag ->
                        AppLogger.debug("offline-resource:FetchResourceFlow", "Delete Task: $flag")
                        cont.resume(null)
                    }
                } else {
                    cont.resume(taskInfo)
                }
            }

        }

        // The observer is registered on dispatcherScope and awaited, so it is in place before
        // launchTask or startTask can emit states.
        val job = OfflineManager.dispatcherScope.async {

            val taskLiveData = DownloadManager.instance.getTaskLiveData(taskKey)

            // Registration is skipped when the LiveData already has active observers.
            if (!taskLiveData.hasActiveObservers()) {
                // Error states count only after a start state has been seen by this observer; for
                // a sequence error, start, error, only the second error fails the flow.
                var startFlag: Boolean = false

                taskLiveData.observeForever(object : Observer<TaskInfo?> {

                    override fun onChanged(value: TaskInfo?) {
                        val observer: Observer<TaskInfo?> = this

                        // A null task value detaches the observer and fails the flow with an
                        // IllegalStateException.
                        if (value == null) {
                            // Observer removal is posted to dispatcherScope rather than done
                            // inside onChanged, while the flow callbacks run on
                            // OfflineManager.scope.
                            OfflineManager.dispatcherScope.launch {
                                taskLiveData.removeObserver(observer)
                            }
                            OfflineManager.scope.launch {
                                resourceFlow.fail(IllegalStateException("taskInfo is null"))
                            }
                            return
                        }

                        if (isStart(value)) {
                            startFlag = true
                        }

                        if (isError(value) && startFlag) {
                            // Missing errorInfo, code or message produce empty strings in both the
                            // tracked event and the failure message.
                            val code = value.errorInfo?.code?.toString() ?: ""
                            val msg = value.errorInfo?.message ?: ""

                            //监听下载异常
                            EventTracker.reportAction("fl_resource_d_result") {
                                put("tag_id", projectId)
                                put("page", downloadUrl.url)
                                put("type", type)
                                put("err_code", code)
                                put("err_message", msg)
                            }

                            OfflineManager.dispatcherScope.launch {
                                taskLiveData.removeObserver(observer)
                            }
                            OfflineManager.scope.launch {
                                resourceFlow.fail(
                                    ResourceFlow.FlowException(
                                        "offline-resource:FetchResourceFlow, download error, code:${code}, msg:${msg}"
                                    )
                                )
                            }
                            return
                        }

                        // On success the observer detaches and the flow advances; the downloaded
                        // file is not re-hashed here.
                        if (isSuccess(value)) {
                            AppLogger.info("offline-resource:FetchResourceFlow", "下载成功--, fileName:${fileName}")

                            OfflineManager.dispatcherScope.launch {
                                taskLiveData.removeObserver(observer)
                            }
                            OfflineManager.scope.launch {
                                resourceFlow.next()
                            }
                            return
                        }

                    }
                })
            }
        }

        job.await()

        if (shouldDelete == null) {

            // Parent directory and file name match the path checked for a local copy above, so a
            // later run can find and reuse the finished file.
            val httpTaskParam: HttpTaskParam =
                HttpTaskParam.HttpTaskParamBuilder(downloadUrl).withParentDir(
                        PathResolver.getResourceDir(
                            resourceFlow.project.type
                        ).absolutePath
                    ).withFilename(fileName).build()

            DownloadManager.instance.launchTask(httpTaskParam)
        } else {
            DownloadManager.instance.startTask(taskKey)
        }
    }


}
