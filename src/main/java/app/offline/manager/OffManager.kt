/*
 * Schedules background checks of SSR templates and offline resources, and answers lookups about
 * cached resources. init stores the OfflineParams, then uses network state and isCacheEnabled to
 * run prefetchResources and checkSsrConfig either at once or after a random delay. It also loads a
 * native library and marks the manager ready. Check tasks run in scope and go to
 * OfflineConfigCenter, while lookups go to ResourceLookup.
 */
package app.offline.manager

import android.content.Context
import app.core.api.ContextProvider
import app.core.impl.EventFactory
import app.core.base.ServiceLocator
import app.base.util.NetworkUtils2
import app.cache.listener.FetchListener
import app.cache.model.ResourceInfo
import app.offline.manager.executor.ExecutorHolder
import app.offline.manager.log.AppLogger
import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ConcurrentModificationException

/**
 * 离线管理器
 * 负责调度离线化资源、SSR模板的检查任务
 *
 * 主要职责：
 * - 协调后台任务调度
 * - 提供SSR模板和资源的查询功能
 * - 支持立即检查和延迟检查两种模式
 */
object OfflineManager {
    /**
     * 应用上下文通过ServiceLocator获取
     */
    private val appContext: Context by lazy {
        // Resolved on first access, which init reaches through isNetworkAllowed unless isDisabled
        // is already set, so ServiceLocator must provide a ContextProvider by then.
        ServiceLocator.get(ContextProvider::class.java).getContext()
    }

    // 协程异常处理器
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        handleError(throwable)
    }

    // 主协程作用域，用于管理离线化相关的异步任务
    val scope = CoroutineScope(SupervisorJob() + getExecutor().asCoroutineDispatcher() + exceptionHandler)

    // 调度器协程作用域，用于队列调度任务 (main thread: LiveData observers are added and removed there)
    val dispatcherScope = CoroutineScope(Dispatchers.Main)

    // 组件引用
    private val cache = OfflineConfigCenter()
    private val zipExtractor = ResourceLookup()

    val ssrKeys = mutableListOf<String>()
    val resourceKeys = mutableListOf<String>()
    private var isReady: Boolean = false
    private var isDisabled: Boolean = false

    /**
     * 处理错误信息
     *
     */
    private fun handleError(throwable: Throwable) {
        AppLogger.Logger.error("offline-resource:OfflineManager", "msg:" + throwable.message, throwable)
    }

    /**
     * 检查URL资源是否已缓存
     *
     * @param url 资源URL
     * @return 是否已缓存
     */
    fun isUrlCached(url: String) = zipExtractor.hasResource(url)

    /**
     * 网络环境检查
     *
     * 检查当前网络环境是否满足离线化功能的运行要求
     * 包括网络可用性、连接类型等条件
     *
     * @param config 离线参数
     * @return 是否允许执行离线化功能
     */
    private fun isNetworkAllowed(config: OfflineParams): Boolean {
        // 检查是否因错误而禁用
        if (isDisabled) return false

        // 检查网络连接
        if (config.isDebugMode && !NetworkUtils2.isWifiConnected(getContext())) {
            // isDebugMode works here as a Wi-Fi-only switch: with it set and no Wi-Fi, the check
            // fails even when another network is available.
            AppLogger.Logger.log("OfflineManager", "配置要求wifi下才下载。。当前不是wifi")
            return false
        }

        return NetworkUtils2.isNetworkAvailable(getContext())
    }

    /**
     * 触发全部项目检查（异步）
     *
     * @return Job
     */
    fun checkAllSSRConfig() = scope.launch {
        cache.checkSsrConfig(true)
    }

    /**
     * 检查近期浏览过的离线化项目和资源（根据配置，异步）
     *
     * @return Job
     */
    fun checkResourceConfig(key: String, resourceListener: ResourceFlow.Callback? = null) = scope.launch {
        cache.dispatchResource(key, resourceListener)
    }

    /**
     * 检查项目离线状态（异步）
     *
     * @return Job
     */
    fun checkSSRConfig(key: String, fetchListener: FetchListener?) = scope.launch {
        cache.checkProject(key, fetchListener)
    }

    val cacheHelper get() = cache

    /**
     * 获取应用上下文
     */
    fun getContext() = appContext

    /**
     * 获取线程池执行器
     */
    fun getExecutor() = ExecutorHolder.getExecutorService()

    /**
     * 计算延迟检查的等待时间
     * 调试时为1-5分钟，否则为1-15分钟
     *
     * @return 延迟时间（分钟）
     */
    private fun pickDelayMinutes(): Int {
        // Both ranges are inclusive, so the wait is a whole number of minutes from 1 to 5 in debug
        // and from 1 to 15 otherwise.
        if (AppLogger.Logger.isDebug()) {
            return (1..5).random() // 开发环境：1-5分钟
        } else {
            return (1..15).random() // 正式环境：1-15分钟
        }
    }

    /**
     * 获取基础资源URL
     *
     * @return 资源服务地址
     */
    fun getServiceHost(): String {
        // Reads the lateinit offlineParams, so calling this or either path getter before init
        // throws UninitializedPropertyAccessException.
        return offlineParams.host
    }

    fun findEntry(url: String): ResourceInfo? {
        // A ConcurrentModificationException raised during the lookup is reported as not found
        // instead of being thrown.
        return try {
            zipExtractor.findResource(url)
        } catch (e: ConcurrentModificationException) {
            null
        }
    }

    /**
     * 获取SSR模板服务地址
     *
     * @return SSR模板服务地址
     */
    fun getSsrServicePath(): String {
        return offlineParams.ssrPath
    }

    /**
     * 获取资源服务地址
     *
     * @return 资源服务地址
     */
    fun getResourceServicePath(): String {
        return offlineParams.resourcePath
    }

    fun getLocalPath(url: String): String? {
        return cache.resolveUrlType(url)
    }

    fun findEntryForResource(url: String, resourceUrl: String): ResourceInfo? {
        return try {
            zipExtractor.findCachedResource(url, resourceUrl)
        } catch (e: ConcurrentModificationException) {
            null
        }
    }

    fun getPageType(url: String): String {
        return zipExtractor.getLocalPath(url)
    }

    fun isReady() = isReady

    lateinit var offlineParams: OfflineParams

    /**
     * 延迟任务（定义为 var 而不是 lateinit var 以便判空）
     */
    private var delayedJob: Job? = null

    fun init(offlineParams: OfflineParams): Boolean {
        this.offlineParams = offlineParams
        // isCacheEnabled picks the branch below. False means a background start whose checks run
        // after a random delay; true means an immediate run that also drops any pending delayed
        // run.
        val forceCheck = offlineParams.isCacheEnabled

        // 判断网络情况下是否走资源检查等耗时逻辑
        var isNetworkOk: Boolean = isNetworkAllowed(offlineParams)
        // When the network test fails nothing is scheduled, but the library load and isReady still
        // happen and false is returned.
        if (isNetworkOk) {
            if (!forceCheck) {
                // 1、闹钟给定的检查命令（后台检查）
                // 根据情况，延时全部的检查任务
                delayedJob?.cancel()
                // The earlier delayed job is cancelled first, so repeated background inits keep
                // one pending run in the field.
                delayedJob = scope.launch {
                    val minutes = pickDelayMinutes()
                    AppLogger.Logger.log("OfflineManager", "通过闹钟启动，需要延迟 ${minutes} 分钟")
                    // For example, minutes = 3 gives 3 * 1000L * 60 = 180000 ms, and the Long
                    // literal makes the product a Long. A cancel during the wait ends the job
                    // here.
                    delay(minutes * 1000L * 60)
                    // Clears the field only if it still points at this job, so a newer job that
                    // replaced it stays cancellable.
                    if (delayedJob === coroutineContext[Job]) delayedJob = null
                    // 流程同2
                    cache.prefetchResources(true)
                    cache.checkSsrConfig(true)
                }
            } else {

                // 2、非闹钟定时
                // 立即检查一次（前台检查）
                // 如果之前存在延迟任务，移除，马上执行
                delayedJob?.let {
                    AppLogger.Logger.log("OfflineManager", "通过非闹钟进入，取消延迟任务，直接执行新任务")
                    it.cancel()
                    delayedJob = null
                }
                // In this branch forceCheck is always true, so both calls receive true, as in the
                // delayed branch.
                scope.launch {
                    // 预取资源
                    cache.prefetchResources(forceCheck)

                    // 检查项目离线
                    cache.checkSsrConfig(forceCheck)
                }
            }
        }

        try {
            // Runs after scheduling, so a load failure sets isDisabled only for later init calls,
            // and jobs already launched by this call keep running.
            System.loadLibrary("FilePatchLibrary")
        } catch (throwable: Throwable) {
            // 关闭资源检查入口
            isDisabled = true
            // 上报异常
            EventFactory.create("off_res_error").report()
        }

        // 标记为已初始化
        isReady = true
        return isNetworkOk
    }
}
