/*
 * Fetches the remote resource configuration, sending a serialization of the cached one with the
 * request, and reports the outcome to EventTracker and AppLogger. A failed status, missing body or
 * unsuccessful envelope is reported and logged, and nothing further happens. On success with data,
 * the project list is sorted in place and the config goes to cacheHelper.checkResourceConfigDiff.
 * Projects are then passed to downloadProject only when preload is set, and the deletes list goes
 * to loadProjects. Everything sits inside one try, so any throwable is reported and logged rather
 * than escaping run.
 */
package app.resource.task

import app.network.http.client.retrofit.response.ApiResponse
import app.offline.manager.OfflineManager
import app.offline.manager.OfflineTaskManager
import app.service2.ServiceFactory
import app.service2.UtimesApi
import app.offline.manager.log.AppLogger
import app.offline.manager.log.EventTracker
import app.cache.model.Project
import app.cache.model.ResourceConfig
import app.cache.model.ResourceConfigUtil
import retrofit2.Response

/**
 * preload only decides whether returned projects are queued. Fetching, diffing and the deletes
 * list are handled the same either way.
 */
class FetchResCfgTask(
    private val preload: Boolean
) : OfflineTask {

    override suspend fun run() {
        try {
            val oldConfig: ResourceConfig? = OfflineManager.cacheHelper.loadResourceConfig()
            // When nothing is cached, an empty string is sent in place of the serialized projects.
            val oldStr: String = oldConfig?.let { ResourceConfigUtil.serializeProjects(it) } ?: ""
            // Host and path are joined with no separator added, so any slash between them must
            // come from one of the two values.
            val url: String = OfflineManager.getServiceHost() + OfflineManager.getResourceServicePath()

            val response: Response<ApiResponse<ResourceConfig>> =
                ServiceFactory.getService(UtimesApi::class.java)
                    .fetchResourceUtimes(url, oldStr)

            val body: ApiResponse<ResourceConfig>? = response.body()

            // Three cases share this path: a status outside 200..299, a null body, or a body whose
            // isSuccess() is false. For example, a 500 reports err_code "500" and returns before
            // the cache is touched.
            if (!response.isSuccessful || body == null || !body.isSuccess()) {
                EventTracker.report("fl_resource_r_result") {
                    put("type", "resource")
                    put("err_code", response.code().toString())
                    put("err_message", response.message())
                }
                AppLogger.info(
                    tag = "offline-resource:FetchRemoteResourceConfigTask",
                    msg = "getResourceConfig, onResponse, code:${response.code()}, msg:${response.message()}, status:" +
                        "${body?.code}, msg:${body?.message}"
                )
                return
            }

            AppLogger.info(
                tag = "offline-resource:FetchRemoteResourceConfigTask",
                msg = "-----↓↓↓↓↓----配置 start-----"
            )
            AppLogger.info(
                tag = "offline-resource:FetchRemoteResourceConfigTask",
                msg = "请求资源配置成功 = ${body.data}"
            )
            AppLogger.info(
                tag = "offline-resource:FetchRemoteResourceConfigTask",
                msg = "-----↑↑↑↑↑--------配置 end-----"
            )
            // Success is reported as soon as the envelope passes, even if data turns out to be
            // null just below.
            EventTracker.report("fl_resource_r_result") {
                put("type", "resource")
                put("err_code", "0")
            }
            val curConfig: ResourceConfig? = body.data
            if (curConfig == null) {
                AppLogger.info(
                    tag = "offline-resource:FetchRemoteResourceConfigTask",
                    msg = "getResourceConfig, onResponse, curConfig is null"
                )
                return
            }
            // The list is sorted in place, so the same object goes to checkResourceConfigDiff and
            // the download loop in sorted order.
            curConfig.projects?.sort()
            OfflineManager.cacheHelper.checkResourceConfigDiff(curConfig)

            val projects: List<Project>? = curConfig.projects
            if (projects != null && preload) {
                // Projects are enqueued only when preload is set; the deletes below are handled
                // either way.
                for (project in projects) {
                    OfflineTaskManager.INSTANCE.downloadProject(project, null)
                }
            }
            val deletes: List<String>? = curConfig.deletes
            if (deletes != null) {
                OfflineTaskManager.INSTANCE.loadProjects(deletes)
            }
        } catch (t: Throwable) {
            // This catch also covers a network call that throws. In that case only err_message is
            // reported, with no err_code.
            EventTracker.report("fl_resource_r_result") {
                put("type", "resource")
                put("err_message", t.message ?: "")
            }
            AppLogger.error(
                tag = "offline-resource:FetchRemoteResourceConfigTask",
                msg = "getResourceConfig, onFailure, msg:${t.message}",
                throwable = t
            )
        }
    }
}
