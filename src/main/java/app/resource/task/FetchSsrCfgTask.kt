/*
 * Fetches the remote SSR configuration in the same way as the resource fetch, with "ssr" as the
 * reported type. The cached SsrConfig is serialized and sent to the SSR service path. Failures and
 * exceptions are reported and logged, and run returns without throwing. On success with data,
 * checkSsrConfigDiff runs first, without sorting the projects. When preload is set, each project
 * is logged and passed to enqueueProject, and the deletes list is passed to cleanProjects whatever
 * preload is.
 */
package app.resource.task

import app.network.http.client.retrofit.response.ApiResponse
import app.offline.manager.OfflineManager
import app.offline.manager.OfflineTaskManager
import app.service2.ServiceFactory
import app.service2.UtimesApi
import app.offline.manager.log.AppLogger
import app.offline.manager.log.EventTracker
import app.cache.model.SsrConfig
import app.cache.model.SsrProject
import app.cache.model.SsrUtil
import retrofit2.Response

class FetchSsrCfgTask(
    private val preload: Boolean
) : OfflineTask {

    override suspend fun run() {
        try {
            val oldConfig: SsrConfig? = OfflineManager.cacheHelper.loadSsrConfig()
            // With no cached SSR config, the request carries an empty string.
            val oldStr: String = oldConfig?.let { SsrUtil.serializeSsrProjects(it) } ?: ""
            val url: String = OfflineManager.getServiceHost() + OfflineManager.getSsrServicePath()
            val response: Response<ApiResponse<SsrConfig>> =
                ServiceFactory.getService(UtimesApi::class.java)
                    .fetchSsrUtimes(url, oldStr)

            val body: ApiResponse<SsrConfig>? = response.body()

            // A null body or a body whose isSuccess() is false goes here as well as a non-2xx
            // status. err_code then carries the HTTP code, even when that code was 200.
            if (!response.isSuccessful || body == null || !body.isSuccess()) {
                EventTracker.report("fl_resource_r_result") {
                    put("type", "ssr")
                    put("err_code", response.code().toString())
                    put("err_message", response.message())
                }
                AppLogger.info(
                    tag = "offline-resource:FetchRemoteSSRConfigTask",
                    msg = "getSSRConfig, onResponse, code:${response.code()}, msg:${response.message()}, status:" +
                        "${body?.code}, msg:${body?.message}"
                )
                return
            }

            AppLogger.info(
                tag = "offline-resource:FetchRemoteSSRConfigTask",
                msg = "请求SSR配置成功 = ${body.data}"
            )
            // err_code "0" marks a successful envelope, even if data turns out to be null below.
            EventTracker.report("fl_resource_r_result") {
                put("type", "ssr")
                put("err_code", "0")
            }
            val curConfig: SsrConfig? = body.data
            if (curConfig == null) {
                AppLogger.info(
                    tag = "offline-resource:FetchRemoteSSRConfigTask",
                    msg = "拿到ssr配置, onResponse, curConfig = null"
                )
                return
            }
            // The diff check sees the projects in the order the server sent them.
            OfflineManager.cacheHelper.checkSsrConfigDiff(curConfig)

            if (preload) {
                val projects: List<SsrProject>? = curConfig.projects
                if (projects != null) {
                    for (it in projects) {
                        AppLogger.info(
                            tag = "offline-resource:FetchRemoteSSRConfigTask",
                            msg = "拿到ssr配置 = $it"
                        )
                        OfflineTaskManager.INSTANCE.enqueueProject(it, null)
                    }
                }
            }
            val deletes: List<String>? = curConfig.deletes
            if (deletes != null) {
                // Runs whether or not preload is set. An empty list still reaches cleanProjects.
                OfflineTaskManager.INSTANCE.cleanProjects(deletes)
            }
        } catch (t: Throwable) {
            EventTracker.report("fl_resource_r_result") {
                put("type", "ssr")
                put("err_message", t.message ?: "")
            }
            AppLogger.error(
                tag = "offline-resource:FetchRemoteSSRConfigTask",
                msg = "onFailure, msg:${t.message}",
                throwable = t
            )
        }
    }
}
