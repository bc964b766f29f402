package app.resource.task

/**
 * 离线资源任务
 *
 */
interface OfflineTask {
    /**
     * 执行该任务
     */
    suspend fun run()
}
