/*
 * Downloads an SSR project's HTML page with OkHttp and compares its MD5 with the locally stored
 * copy. When the hashes differ, it rewrites the local file. The enqueue callback is turned into a
 * suspending call, and every failure path both reports an `fl_resource_d_result` event and
 * notifies the listener of an error. A changed page triggers `notifyUpdate`, and every successful
 * response ends with `notifyDone`. When the page's file name differs from the stored project's,
 * `updateProjectList` replaces the project's entry in the SSR config under `ssrLock` and deletes
 * the old entry's HTML file.
 */
package app.resource.task

import app.cache.listener.FetchListenerWrapper
import app.cache.model.SsrProject
import app.cache.model.SsrConfig
import app.cache.model.SsrUtil
import app.network.params.NetworkParams
import app.offline.manager.OfflineManager
import app.offline.zip.FileUtils2
import app.offline.zip.HashUtils
import app.service2.HttpClientHolder
import app.offline.manager.log.AppLogger
import app.offline.manager.log.EventTracker
import app.offline.manager.log.PathResolver
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import kotlin.concurrent.withLock
import kotlin.coroutines.resume

internal class CheckAndUpdateSSRTask(
    private val project: SsrProject,
    private val listener: FetchListenerWrapper
) : OfflineTask {

    override suspend fun run() {
        val projectId = project.id ?: ""
        val web = project.web ?: ""

        try {
            // An unparsable `web` URL ends the task with an error. No event is reported in this
            // case.
            val httpUrl = HttpUrlKt.toHttpUrlOrNull(web) ?: run {
                listener.notifyError(project, IllegalArgumentException("$TAG, httpUrl is null, return."))
                return
            }
            // build request
            val request = buildRequest(httpUrl)
            // do call
            val response = suspendCancellableCoroutine<Response?> { continuation ->
                HttpClientHolder.client.value.newCall(request)
                    .enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            AppLogger.i(TAG, "下载ssr主文档成功, code:${response.code}")
                            // The response is handed back unclosed. The success path closes it by
                            // reading the body, and the failure branch closes it explicitly.
                            continuation.resume(response)
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            listener.notifyError(
                                project, IOException("$TAG, get html failure, msg:${e.message}")
                            )
                            EventTracker.report("fl_resource_d_result") {
                                put("tag_id", projectId)
                                put("page", web)
                                put("type", "ssr_index")
                                put("err_message", e.message ?: "")
                            }
                            // Resuming with null makes the caller return quietly, because the
                            // error notification and the event were already sent here.
                            continuation.resume(null)
                        }
                    })
            } ?: run {
                return
            }

            if (response.isSuccessful) {
                AppLogger.i(TAG, "下载html主文档成功。。。")
                // get html
                val newHtml = response.body?.string() ?: run {
                    IllegalStateException("$TAG, response body is null").apply {
                        listener.notifyError(project, this)
                    }
                    return
                }
                // 当前文档的md5
                val curMd5 = HashUtils.instance.md5(newHtml.toByteArray())
                // 本地现存的文档的md5
                val oProject = OfflineManager.cacheHelper.findSsrProject(projectId)
                // The local file to compare against is named from the stored project, not the
                // newly fetched one.
                val fileName = oProject?.let { SsrUtil.getHtmlName(it) } ?: ""
                val localPath = PathResolver.resolve(fileName)
                AppLogger.i(TAG, "ssr html filePath = $localPath")
                val localHtml = if (File(localPath).isFile) {
                    FileUtils2.instance.readText(localPath)
                } else ""
                val localMd5 = HashUtils.instance.md5(localHtml.toByteArray())
                // `changeHost` is true only when the new and stored projects yield the same HTML
                // name. With no stored project, the new name is compared with null, so the result
                // is false.
                val changeHost = SsrUtil.getHtmlName(project) == (oProject?.let { SsrUtil.getHtmlName(it) })
                AppLogger.i(TAG, "localMd5 is $localMd5 and curMd5 is $curMd5")
                // 如果md5不相等，就写入新文件
                if (localMd5 != curMd5) {
                    // The new content is always written under the new project's name, which may
                    // differ from the path hashed above.
                    val path = PathResolver.resolve(SsrUtil.getHtmlName(project))
                    AppLogger.i(TAG, "主文档写入 = $path")
                    FileUtils2.instance.deleteByPath(path)
                    FileUtils2.instance.writeText(newHtml, path)
                    // 更新
                    if (!changeHost) {
                        // The config is rewritten only when the file name changed.
                        updateProjectList()
                    }
                    // `notifyUpdate` fires only for changed content, while `notifyDone` below
                    // fires for every successful response.
                    listener.notifyUpdate(project)
                }
                // done
                EventTracker.report("fl_resource_d_result") {
                    put("tag_id", projectId)
                    put("page", web)
                    put("type", "ssr_index")
                    put("err_code", "0")
                }
                listener.notifyDone(project)
            } else {
                // report error
                EventTracker.report("fl_resource_d_result") {
                    put("tag_id", projectId)
                    put("page", web)
                    put("type", "ssr_index")
                    // The event records the HTTP status as `err_code`; the success event uses "0".
                    put("err_code", "${response.code}")
                    put("err_message", response.message)
                }
                // notify error
                listener.notifyError(
                    project,
                    IllegalStateException("$TAG, getSSRHtml, onResponse, fail, code:${response.code}, msg:${response.message}")
                )
                // The response is closed here because its body is never read on this path.
                response.close()
            }
        } catch (throwable: Throwable) {
            // report error
            EventTracker.report("fl_resource_d_result") {
                put("tag_id", projectId)
                put("page", web)
                put("type", "ssr_index")
                // This event covers any exception thrown in the block, including file I/O, and
                // carries no `err_code`.
                put("err_message", throwable.message ?: "")
            }
            // notify error
            listener.notifyError(
                project,
                IllegalStateException("$TAG, getSSRHtml, onFailure, msg:${throwable.message}")
            )
        }
    }

    /** build 请求 */
    private fun buildRequest(url: HttpUrl): Request {
        // `setQueryParameter` replaces any existing value of these five keys in the project URL,
        // and a missing parameter is sent as an empty value.
        val urlBuilder = url.newBuilder()
        val params = NetworkParams.buildParams().toMap()
        urlBuilder.setQueryParameter("pf", params["pf"] ?: "")
        urlBuilder.setQueryParameter("verc", params["verc"] ?: "")
        urlBuilder.setQueryParameter("cou", params["cou"] ?: "")
        urlBuilder.setQueryParameter("lan", params["lan"] ?: "")
        urlBuilder.setQueryParameter("uid", params["uid"] ?: "")

        return Request
            .Builder()
            .apply {
                url(urlBuilder.build())
                get()
                // The client parameters are built a second time and sent in full as a JSON header
                // alongside the query values.
                NetworkParams.buildParams().toMap()
                    .let { JSONObject(it) }
                    .also { addHeader("x-client-params", "$it") }
            }
            .build()
    }

    private fun updateProjectList() {
        // Reading, editing and writing the config all happen under `ssrLock`, so concurrent tasks
        // cannot interleave their updates.
        OfflineManager.cacheHelper.ssrLock.withLock {
            // 重新覆盖
            val ssrConfig = OfflineManager.cacheHelper.loadSsrConfig() ?: kotlin.run {
                // With no stored config, a new one is written holding only this project.
                OfflineManager.cacheHelper.updateSsrConfig(SsrConfig(null, mutableListOf(project)))
                return
            }
            // If the config exists but its list is null, nothing is written.
            val projectList = ssrConfig.projects ?: return

            val iterator = projectList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.id == project.id) {
                    // Only the first entry with the same id is removed. Its HTML file is deleted,
                    // and the new project is appended at the end of the list, so the order
                    // changes; for example [A, B, C] with B replaced becomes [A, C, B'].
                    iterator.remove()
                    // 删旧文件
                    val oldName = SsrUtil.getHtmlName(item)
                    val oldPath = PathResolver.resolve(oldName)
                    FileUtils2.instance.deleteByPath(oldPath)
                    // done
                    break
                }
            }
            // add new
            projectList.add(project)
            // write
            OfflineManager.cacheHelper.updateSsrConfig(ssrConfig)
        }
    }

    companion object {
        private const val TAG = "offline-resource:CheckAndUpdateSSRTask"
    }
}
