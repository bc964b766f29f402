/*
 * Runs one project's resource check and update as a three-step flow: fetch, parse, then update. It
 * uses the shared `OfflineManager.ssrKeys` set to refuse a second run for the same project id. The
 * id is added before the flow starts, and both the done and error callbacks drop the cached remote
 * project and remove the id. After a successful run that leaves the set empty, stored task history
 * is cleared at most once every three days.
 */
package app.resource.task

import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow
import app.cache.model.Project
import app.cache.model.ResourceConfigUtil
import app.cache.store.ResourceCacheStore
import app.offline.manager.OfflineManager
import app.offline.manager.OfflineTaskManager
import app.resource.fetch.FetchResFlow
import app.resource.fetch.ParseResFlow
import app.resource.fetch.ResourceUpdateFlow
import app.offline.manager.log.AppLogger

internal class CheckAndUpdateResTask(
    private val project: Project,
    private val flowListener: ResourceFlow.Callback?
) : OfflineTask {

    override suspend fun run() {
        // 同一项目正在做任务，直接报错返回
        val projectIdTasks = OfflineManager.ssrKeys
        // A null id is mapped to an empty key, so every project without an id shares one slot and
        // they block each other.
        if (projectIdTasks.contains(project.id ?: "")) {
            val message = "it is checking resource, project:${project.id}"
            AppLogger.w(TAG, message)
            flowListener?.error(project, IllegalStateException(message))
            return
        }

        // The key must be added before `start()`, because only the done and error callbacks remove
        // it. While it is present, any new run for this project reports an error instead of
        // starting.
        projectIdTasks.add(project.id ?: "")
        AppLogger.i(TAG, "run, projectId:${ResourceConfigUtil.extractProjectId(project)}")

        ResourceFlow(project).apply {
            // Steps are registered in this order: fetch, then parse, then update.
            addStep(FetchResFlow(this))
            addStep(ParseResFlow(this))
            addStep(ResourceUpdateFlow(this))
            setCallback(object : ResourceFlow.Callback {

                override suspend fun done(project: Project) {
                    flowListener?.done(project)
                    // 移除缓存，下次需要再次重新从本地读取
                    OfflineManager.cacheHelper.removeRemoteResourceProject(project)
                    // clear request key
                    projectIdTasks.remove(project.id ?: "")

                    // 如果所有任务都结束，隔断时间就删除全部task
                    if (projectIdTasks.size == 0) {
                        val curTime = System.currentTimeMillis()
                        // The window is 3 × 24 × 3600 × 1000 = 259,200,000 ms (three days), which
                        // fits in an Int. For example, if the last clear was four days ago, the
                        // task history is cleared and the timestamp is reset to now.
                        if (curTime - ResourceCacheStore.INSTANCE.lastClearTime > 3 * 24 * 3600 * 1000) {
                            ResourceCacheStore.INSTANCE.lastClearTime = curTime
                            OfflineTaskManager.INSTANCE.clearTasks()
                        }
                    }
                }

                override suspend fun error(project: Project, e: Throwable) {
                    flowListener?.error(project, e)
                    // 移除缓存，下次需要再次重新从本地读取
                    OfflineManager.cacheHelper.removeRemoteResourceProject(project)
                    // clear request key
                    projectIdTasks.remove(project.id ?: "")
                }
            })
            // The callback is set before `start()`, so both outcomes of the flow reach the key
            // cleanup above.
            start()
        }
    }

    companion object {
        private const val TAG = "offline-resource:CheckAndUpdateResourceTask"
    }
}
