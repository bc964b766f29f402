package app.offline.manager.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The threads the offline-resource checks run on. */
object ExecutorHolder {
    private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

    @JvmStatic
    fun getExecutorService(): ExecutorService = executor
}
