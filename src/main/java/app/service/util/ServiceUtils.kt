/*
 * Starts app services, and falls back to binding when a plain start throws. safeStartService calls
 * startService first. On failure, unless WorkExecutor reports its callback ready, bindAndStart
 * queues the intent under its service class name and binds with BIND_AUTO_CREATE. Once the binding
 * connects, every queued intent is started as a foreground service. A ServiceEntity per class
 * tracks whether binding is none, in progress or connected, so repeated requests share one
 * binding.
 */
package app.service.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import app.service.keepalive.KeepAliveService
import app.work.WorkExecutor
import tracking.report.log.Logger

object ServiceUtils {

    private const val TAG = "ServiceUtils"

    /**
     * Entries are keyed by service class name and are never removed.
     */
    private val serviceMapLazy by lazy { hashMapOf<String, ServiceEntity>() }

    /**
     * 检测服务[className]是否存活或启动
     */
    @JvmStatic
    fun isServiceRunning(context: Context, className: String): Boolean {
        if (className.isEmpty()) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // From Android O this returns only the caller's own services.
        val services = am.getRunningServices(Int.MAX_VALUE)
        if (services.isEmpty()) {
            return false
        }
        var isRunning = false
        // The loop does not stop at the first match; any matching entry makes the result true.
        for (service in services) {
            if (service.service.className == className) {
                isRunning = true
            }
        }
        return isRunning
    }

    fun bindAndStart(context: Context, intent: Intent) {
        // Intents without an explicit component are ignored, because entries are keyed by class
        // name.
        val serviceClassName = intent.component?.className ?: return
        val serviceMap = getServiceMap()
        val entity = serviceMap.getOrPut(serviceClassName) {
            ServiceEntity(serviceClassName)
        }
        Log.d(TAG, "bindServiceToStart $serviceClassName status ${entity.connectStatus}, ${intent.action}")
        if (entity.connectStatus == ServiceEntity.STATUS_CONNECTED) {
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (err: Exception) {
                Logger.error(TAG, "startForegroundService $serviceClassName error, $err")
            }
            return
        }

        // While a bind is in progress, new intents only join the queue. onServiceConnected will
        // start them all.
        entity.pendingIntents.add(intent)
        if (entity.connectStatus == ServiceEntity.STATUS_CONNECTING) {
            return
        }

        entity.connectStatus = ServiceEntity.STATUS_CONNECTING
        val serviceConnection = BindStartConnection(serviceClassName, entity, context);
        // The bind intent carries only the component, without the start intent's action or extras.
        val serviceIntent = Intent()
        serviceIntent.component = intent.component
        try {
            // A false result is treated like an exception. The state goes back to none, the queue
            // is dropped and one direct foreground start of this intent is tried.
            if (!context.applicationContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                throw IllegalStateException("bindService returned false")
            }
        } catch (err: Exception) {
            Logger.error(TAG, "bindServiceToStart $serviceClassName error, $err")
            entity.connectStatus = ServiceEntity.STATUS_NONE
            entity.pendingIntents.clear()
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {
                Logger.error(TAG, "startForegroundService $serviceClassName error, $e")
            }
        }

    }

    /**
     * 服务正在运行时, 向其发送 kill 指令
     */
    fun <T : KeepAliveService> stopServiceIfRunning(context: Context, serviceClass: Class<T>) {
        val serviceClassName = serviceClass.name
        val isServiceRunning = isServiceRunning(context, serviceClassName)
        // "kill" is sent only to a service that is already running, so a stopped service is not
        // started just to receive it.
        if (isServiceRunning) {
            val intent = Intent(context, serviceClass)
            intent.action = "kill"
            safeStartService(context, intent)
        }
    }

    /**
     * 启动服务失败时, 改为先绑定服务再以前台服务方式启动
     */
    fun safeStartService(context: Context, intent: Intent) {
        try {
            context.startService(intent)
        } catch (err: Exception) {
            Logger.error(TAG, "startService --> error: ${err.message}")
            // When the callback is ready, the failed start is only logged and the intent is
            // dropped.
            if (WorkExecutor.INSTANCE.isCallbackReady()) {
                return
            }
            bindAndStart(context, intent)
        }
    }

    private fun getServiceMap(): HashMap<String, ServiceEntity> {
        return serviceMapLazy
    }

    data class ServiceEntity(val serviceClassName: String, var connectStatus: Int = STATUS_NONE) {
        /**
         * Declared in the class body, so the queue is not part of the data class's equals,
         * hashCode or copy.
         */
        val pendingIntents = arrayListOf<Intent>()

        companion object {
            const val STATUS_NONE = 0

            const val STATUS_CONNECTING = 1

            const val STATUS_CONNECTED = 2
        }
    }

    class BindStartConnection(
        private val className: String,
        private val entity: ServiceEntity,
        private val context: Context
    ) : ServiceConnection {

        /**
         * Starts the queued intents in order. Each failure is logged and the rest still run, and
         * the queue is then emptied.
         */
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d(TAG, "bindServiceToStart $className onServiceConnected")
            entity.connectStatus = ServiceEntity.STATUS_CONNECTED
            for (intent in entity.pendingIntents) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (e: Exception) {
                    Logger.error(TAG, "startForegroundService $className error, $e")
                }
            }
            entity.pendingIntents.clear()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(TAG, "bindServiceToStart $className onServiceDisconnected")
            // Resetting to none and unbinding makes the next bindAndStart create a new binding.
            entity.connectStatus = ServiceEntity.STATUS_NONE
            try {
                context.applicationContext.unbindService(this)
            } catch (e: Exception) {
                Logger.error(TAG, "unbindService $className error, $e")
            }
        }

    }
}
