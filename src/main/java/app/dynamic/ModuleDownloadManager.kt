/*
 * Downloads queued dynamic modules one at a time inside a single coroutine on the main scope.
 * registerModule fills a shared queue and a map from module name to a config key, and start
 * launches the job that works through the queue head. For each head module the job checks the
 * loader and the remote switch, skips modules that are already installed, then suspends until the
 * loader's listener reports success or failure. Success drops the head and failure moves it to the
 * tail; either way the next step runs after a delay that grows with each step.
 */
package app.dynamic

import android.content.Context
import android.os.Build
import app.core.impl.EventFactory
import app.log.Logger
import com.google.android.play.core.splitinstall.SplitInstallHelper
import app.config.api.ConfigManager
import app.config2.UnableServerConfig
import com.selbelix.dynamicloader.SplitInstallException
import dynamic.loader.ModuleManager
import dynamic.loader.SplitModuleManager
import kotlin.coroutines.resume
import kotlinx.coroutines.*
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object ModuleDownloadManager {
    private var loadJob : Job? = null
    /**
     * Module name to the key looked up under the "enable"-gated dev/dynamic_download_control
     * config; only the first key given per module is kept.
     */
    private val moduleAtCms = ConcurrentHashMap<String, String>()
    private val pendingModules = CopyOnWriteArrayList<String>()
    /**
     * Multiplies the 2-second wait before every step and is incremented on each one, so the waits
     * run 2 s, 4 s, 6 s and so on until start resets it.
     */
    private var retryCounter = AtomicInteger(1)
    /**
     * Receives the result code (0, -1 or 1) in its progress argument, not a percentage.
     */
    private var progressListener : ((moduleName:String, progress: Int) -> Unit)? = null

    /**
     * Duplicate registrations are ignored, so the queue keeps first-registration order; returning
     * the object allows chained calls.
     */
    fun registerModule(dynamicModule: String, moduleAtCMS: String) : ModuleDownloadManager {
        if(!pendingModules.contains(dynamicModule)){
            pendingModules.add(dynamicModule)
        }
        if(!moduleAtCms.containsKey(dynamicModule)){
            moduleAtCms[dynamicModule] = moduleAtCMS
        }
        return this
    }

    fun getLoadJob(): Job? {
        return loadJob
    }

    /**
     * Both the global "enable" flag and the module's own key must be true; any exception from the
     * config lookup counts as not allowed.
     */
    private fun isDownloadAllowed(s: String) = try {
        val allowMap = ConfigManager.instance.getConfig("dev", "dynamic_download_control")
        allowMap.getBoolean("enable", false) && allowMap.getBoolean(s, false)
    }catch (tr: Exception){
        tr.printStackTrace()
        false
    }

    private fun log(s:String){
        Logger.error("dynamic_tag", s)
    }

    @Synchronized
    fun start(context: Context) {
        if(UnableServerConfig.INSTANCE.isUnableStatus()){
            return
        }
        if(loadJob?.isActive == true){
            return
        }
        log("start dynamic load..")
        // The counter is reset inside the job, so the first step waits 2000 × 1 ms.
        loadJob = MainScope().launch {
            retryCounter.set(1)
            toLoadDynamicModule(context)
        }
    }

    private suspend fun toLoadDynamicModule(context: Context) {
        delay(2000L * retryCounter.andIncrement)
        val splitModuleManager = SplitModuleManager.companion.get(context)
        //如果待下载列表为空则跳过
        if(pendingModules.isEmpty()){
            // Cancels the job that is running this very call once nothing is left to download.
            getLoadJob()?.cancel()
            return
        }
        val moduleName = pendingModules.first()
        val isDownloading = splitModuleManager.isLoading(moduleName, 1)
        val allowDownloadByCms = isDownloadAllowed(moduleAtCms[moduleName] ?: "")
        log("isDownloading:${isDownloading}, allowDownloadByCms:${allowDownloadByCms}")
        // Returns without touching the queue, which ends the job; the module stays at the head
        // until start is called again.
        if(isDownloading || !allowDownloadByCms){
            return
        }
        // An already installed module is dropped and the chain moves on, still paying the next,
        // longer delay.
        if(splitModuleManager.installedModules.contains(moduleName)){
            log("moduleName:$moduleName has downloaded")
            pendingModules.removeFirst()
            toLoadDynamicModule(context)
            return
        }
        log("moduleName:$moduleName load..")
        // 0：下载成功，-1：下载失败，1：加载异常
        val result = suspendCancellableCoroutine<Int> { cont ->
            try {
                splitModuleManager.load(moduleName, 1)
                val listener = object : ModuleManager.StateListener{
                    override fun onStart() {
                        log("moduleName:$moduleName onStart")
                        val event = EventFactory.create("dynamic_download")
                        event.put("act", "dynamic_start")
                        event.put("module_name", moduleName)
                        event.report()
                    }
                    override fun onProgress(progress: Float) {}
                    override fun onSuccess(result: String) {
                        log("moduleName:$moduleName onSuc")
                        val event = EventFactory.create("dynamic_download")
                        event.put("act", "dynamic_suc")
                        event.put("module_name", moduleName)
                        event.report()
                        cont.resume(0)
                    }
                    override fun onFailure(exception: SplitInstallException) {
                        log("moduleName:$moduleName onFail: ${exception.message}")
                        val event = EventFactory.create("dynamic_download")
                        event.put("act", "dynamic_fail")
                        event.put("reason", exception.message)
                        event.put("code", exception.errorCode.toString())
                        event.put("module_name", moduleName)
                        event.report()
                        cont.resume(-1)
                    }
                }
                splitModuleManager.addStateListener(moduleName, 1, listener)
                cont.invokeOnCancellation {
                    splitModuleManager.releaseLoader(moduleName, 1)
                }
            }catch (t:Exception){
                val event = EventFactory.create("dynamic_download")
                event.put("act", "dynamic_exception")
                event.put("module_name", moduleName)
                event.put("reason", t.toString())
                event.report()
                log("moduleName:$moduleName load exception:${t}")
                cont.resume(1)
            }
        }
        withContext(Dispatchers.Main){
            when(result){
                0 ->{
                    // Refreshes the app info so the new split's code becomes reachable on API 26
                    // and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        SplitInstallHelper.updateAppInfo(context)
                    }
                    progressListener?.invoke(moduleName, 0)
                    splitModuleManager.releaseLoader(moduleName, 1)
                    pendingModules.removeFirstOrNull()
                    toLoadDynamicModule(context)
                }
                -1 ->{
                    progressListener?.invoke(moduleName, -1)
                    splitModuleManager.releaseLoader(moduleName, 1)
                    // The failed module moves from the head to the tail, so the others get a turn,
                    // and it is retried later with no cap on attempts.
                    pendingModules.removeFirstOrNull()?.let { moduleName ->
                        pendingModules.add(moduleName)
                    }
                    toLoadDynamicModule(context)
                }
                else -> {
                    progressListener?.invoke(moduleName, 1)
                }
            }
        }
    }
}
