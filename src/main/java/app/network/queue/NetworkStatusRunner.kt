/*
 * Turns each network status event from the queue's channel into a single connected-or-not report.
 * It reads the current Wi-Fi and cellular state and passes the result to statusListener. init
 * starts the consumer; events are handled one at a time under a mutex after a short pause.
 * notifyOnline and notifyOffline report a fixed value directly instead.
 */
package app.network.queue

import android.os.Build
import app.util2.ConnectionStateMonitor
import app.util2.launchOnIo
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Consumes network status events from the queue and reports connectivity to the listener
class NetworkStatusRunner(private val queue: NetworkStatusQueue) {

    /**
     * Receives true or false for each report; while it is null, reports are discarded.
     */
    var statusListener: ((Boolean) -> Unit)? = null
    private val mutex = Mutex()

    fun init() {
        launchOnIo {
            queue.statusFlow.consumeEach {
                // An event that finds the mutex already held is skipped, not queued.
                if (mutex.isLocked) {
                    FLog.network("网络状态:同步锁,跳过")
                    return@consumeEach
                }
                //避免并发问题,防抖
                mutex.withLock {
                    // The state is read only after this pause.
                    delay(500)
                    val context = CoreModule.appContext
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val isNetworkConnected = ConnectionStateMonitor.isNetworkConnected(context)
                        val isWifiConnected = ConnectionStateMonitor.isWifiConnected(context)
                        val isCellularConnected = ConnectionStateMonitor.isCellularConnected(context)
                        FLog.network("网络情况:isNetwork=$isNetworkConnected,isWifi=$isWifiConnected,isMobile=$isCellularConnected")
                        // isNetworkConnected only feeds the log; for example, wifi=false and
                        // cellular=true reports true.
                        statusListener?.invoke(isWifiConnected || isCellularConnected)
                    } else {
                        FLog.line("NetworkStatusRunner LOLLIPOP")
                    }

                }
            }
        }
    }

    /**
     * This skips the mutex, the pause and the connectivity checks.
     */
    fun notifyOnline() {
        statusListener?.invoke(true)
    }

    fun notifyOffline() {
        statusListener?.invoke(false)
    }
}
