/*
 * Keeps remote config in step across the app's processes through content URIs under an authority
 * built from the package name. init must run first: it stores the settings, picks the cache file
 * and registers one observer for the success, failure and reset URIs. A process holding new config
 * writes it to the shared cache file and then notifies update_succ, so observers in other
 * processes read and apply it; failures and resets are broadcast the same way. insertConfig asks
 * the provider for a fetch, and if the provider is unreachable in the main process, it switches
 * that process to its own RefreshTimer and direct requests.
 */
package app.config.ipc

import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Process
import app.core.impl.EventFactory
import app.config.ConfigIo
import app.config.RefreshTimer
import app.config.RemoteConfigManager
import app.config.api.ConfigSettings
import app.util.thread.TaskExecutor
import java.io.File

object ConfigIpcManager {

    private var ipcStarted = false
    private var ipcClient: RefreshTimer? = null

    var initialized = false
    var configContext: ConfigSettings? = null
    private var cacheFile: File? = null

    private val contentObserver =
        ConfigChangeObserver(
            ConfigIo.mainHandler
        )

    private var useLocalConfig: Boolean = false

    /**
     * Lazy, so each URI is built on first use from the configContext set at that time; touching
     * one before init goes through ConfigIo.require.
     */
    private val fetchUpdateUri: Uri by lazy { buildUri("fetch_update") }
    // 远程配置成功
    private val updateSuccUri: Uri by lazy { buildUri("update_succ") }
    // 远程配置失败
    private val updateFailUri: Uri by lazy { buildUri("update_fail") }
    // 重置配置
    private val resetConfigUri: Uri by lazy { buildUri("reset_config") }

    private fun buildUri(uri: String): Uri {
        if (configContext == null) {
            ConfigIo.require(true, "please call init first!")
        }
        return Uri.parse("content://${configContext!!.context.packageName}.RemoteConfigProvider/$uri")
    }
    
    fun init(settings: ConfigSettings) {
        configContext = settings

        val context = settings.context

        cacheFile = createCacheFile(context)

        // Registration happens once per process even if init is called again, but the settings and
        // cache file are replaced on every call.
        if (!initialized) {
            initialized = true
            context.contentResolver.let {
                it.registerContentObserver(
                    updateSuccUri,
                    true,
                    contentObserver
                )
                it.registerContentObserver(
                    updateFailUri,
                    true,
                    contentObserver
                )
                it.registerContentObserver(
                    resetConfigUri,
                    true,
                    contentObserver
                )
            }
            // ipcClient exists only after startRemoteConfig, so on a first init this does nothing.
            ipcClient?.schedule(settings.fetchInterval)
        }
    }

    /**
     * The default process is named after the package, so this matches the current pid against that
     * name; any failure, such as a null process list, gives false.
     */
    fun isMainProcess(context: Context): Boolean {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = Process.myPid()
            val mainProcessName = context.packageName
            for (info in am.runningAppProcesses) {
                if (info.pid == myPid && mainProcessName == info.processName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun createCacheFile(context: Context): File {
        val cacheRoot = context.filesDir
        val configDir = File(cacheRoot, "config")
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        // Every process derives the same path under filesDir, which is how saveUpdate in one
        // process and CacheFileReader in another share the config text.
        return File(configDir, "conf_ipc_update_cache")
    }

    fun notifyUpdateFail() {
        configContext?.apply {
            val context = this.context ?: return
            TaskExecutor.postToIO {
                try {
                    context.contentResolver.let {
                        // Passing contentObserver as the origin marks this process's own observer
                        // as the source, and onChange drops self changes, so only other processes
                        // react.
                        it.notifyChange(updateFailUri, contentObserver)
                    }
                } catch (ignored: Exception) {
                }
            }

        }
    }

    fun saveUpdate(configValue: String) {
        // The file is written before the notification is posted so that readers woken by
        // update_succ find the new text.
        cacheFile?.let { ConfigIo.writeText(configValue, it) }

        configContext?.apply {
            val context = this.context ?: return
            TaskExecutor.postToIO {
                try {
                    context.contentResolver.let {
                        it.notifyChange(updateSuccUri, contentObserver)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    fun resetConfig() {
        // The local cache is cleared synchronously; other processes clear theirs when the reset
        // URI reaches their observer.
        RemoteConfigManager.INSTANCE.clearCache()
        configContext?.apply {
            val context = this.context ?: return
            TaskExecutor.postToIO {
                try {
                    context.contentResolver.let {
                        it.notifyChange(resetConfigUri, contentObserver)
                    }
                } catch (ignored: Exception) {
                }
            }

        }
    }

    fun insertConfig() {
        // Once the fallback below has run, this process fetches on its own and skips the provider.
        if (useLocalConfig) {
            RemoteConfigManager.INSTANCE.requestUpdate()
            return
        }

        configContext?.apply {
            val context = this.context ?: return
            try {
                context.contentResolver.let {
                    // An empty insert on fetch_update is the fetch request handed to the provider.
                    it.insert(fetchUpdateUri, ContentValues())
                }
            } catch (e: Exception) {
                try {
                    // Event reporting is wrapped separately, so a failure there, including a null
                    // config source hitting the !!, cannot stop the delete attempt.
                    EventFactory.create("config_ipc_exception")
                        .put("item_type", "ipc_insert").put("reason", e.toString())
                        .send(RemoteConfigManager.INSTANCE.getConfigSource()!!.mode)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
                // delete acts as a second probe: if it succeeds nothing more happens, and only
                // when it also throws does the fallback run.
                try {
                    context.contentResolver.let {
                        it.delete(fetchUpdateUri, null, null)
                    }
                } catch (e2: Exception) {
                    // The provider is unreachable: fall back to fetching in this process
                    if (isMainProcess(context)) {
                        startRemoteConfig()
                        RemoteConfigManager.INSTANCE.requestUpdate()
                    }
                    try {
                        EventFactory.create("config_ipc_exception")
                            .put("item_type", "ipc_delete").put("reason", e2.toString())
                            .send(RemoteConfigManager.INSTANCE.getConfigSource()!!.mode)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
            }
        }
    }

    private fun startRemoteConfig() {
        // Runs once per process; setting useLocalConfig routes every later insertConfig straight
        // to requestUpdate.
        if (ipcStarted) {
            return
        }
        ipcStarted = true
        useLocalConfig = true

        ipcClient = RefreshTimer()
        configContext?.apply {
            ipcClient?.schedule(fetchInterval)
        }
    }

    class ConfigChangeObserver(handler: Handler) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (selfChange) {
                return
            }
            when (uri) {
                updateSuccUri -> TaskExecutor.postToComputation(CacheFileReader)

                updateFailUri -> {
                    RemoteConfigManager.INSTANCE.notifyFetchFailed()
                }

                resetConfigUri -> {
                    RemoteConfigManager.INSTANCE.clearCache()
                }
            }
        }

        object CacheFileReader : Runnable {
            override fun run() {
                // Reads the file written by saveUpdate in the notifying process and applies it
                // only when the read yields text.
                val text = if (cacheFile != null) ConfigIo.readText(cacheFile!!) else null
                if (text != null) {
                    RemoteConfigManager.INSTANCE.applyRemoteConfig(text)
                }
            }
        }
    }
}
