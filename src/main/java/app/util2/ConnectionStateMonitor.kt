/*
 * Acts as one shared network callback. After register, the system reports networks that match the
 * cellular-or-Wi-Fi request, and each appearance or loss queues a task on the core network status
 * queue from an IO coroutine. The suspend query methods do not depend on registration; each asks
 * the connectivity service directly about the active network, using deprecated NetworkInfo calls
 * below Android M. The remaining callback events are only logged or passed to the superclass.
 */
package app.util2

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog

/**
 * 网络变化监听器
 */
object ConnectionStateMonitor : ConnectivityManager.NetworkCallback() {

    /**
     * 注册过网络变化监听器
     */
    private var registered = false

    /**
     * 网络变化监听器筛选条件配置
     */
    private val cellularWifiRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    /**
     * 注册网络变化监听器
     */
    fun register(context: Context) {
        // The flag stops repeated calls from registering this same callback object again. It is
        // set even when the connectivity service lookup yields null; in that case nothing was
        // registered, and later calls do not try again.
        if (!registered) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.registerNetworkCallback(
                cellularWifiRequest,
                this
            )
            FLog.network("注册网络监听！")
            registered = true
        }
    }

    /**
     * 检查是否连接cellular网络
     */
    suspend fun isCellularConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Below Android M, the mobile NetworkInfo only says whether a cellular network is
        // available, not whether it is in use. From M on, only the active network's transports
        // count, so a device whose default network is Wi-Fi returns false even with mobile data
        // on.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isAvailable
                ?: false
        } else {
            // No active network, or no capabilities for it, both yield false.
            val activeNetwork =
                connectivityManager.activeNetwork ?: return false

            val capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        }
    }

    /**
     * 检查是否是网络情况
     */
    suspend fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork =
                connectivityManager.activeNetwork ?: return false

            val capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            // Only the internet capability decides the result. The validated flag is read just for
            // the log, so a network that has not passed the system's connectivity check still
            // counts as connected.
            val isInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            FLog.network("网络情况:isNetworkConnected:isInternet=$isInternet,isValidated=$isValidated")
            return isInternet
        } else {
            //noinspection deprecation
            return connectivityManager.activeNetworkInfo?.isAvailable ?: false
        }
    }

    /**
     * 检查是否连接wifi网络
     */
    suspend fun isWifiConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Mirrors the cellular check: below M, an available Wi-Fi NetworkInfo is enough; from M
        // on, the active network must have Wi-Fi transport.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isAvailable
                ?: false
        } else {
            val activeNetwork =
                connectivityManager.activeNetwork ?: return false

            val capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                else -> false
            }
        }
    }

    private fun notifyNetworkChanged(){
        launchOnIo {
            // addTask takes no arguments, so the queued work does not say which network changed or
            // in which direction.
            CoreModule.networkStatusQueue.addTask()
        }
    }

    /**
     * 网络状态变化回调
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        notifyNetworkChanged()
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        super.onBlockedStatusChanged(network, blocked)
        FLog.network("网络情况:当访问的网络被阻塞或者解除阻塞时调用")
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // Capability changes do not reach notifyNetworkChanged; only onAvailable and onLost do.
        super.onCapabilitiesChanged(network, networkCapabilities)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        FLog.network("网络情况:网络连接属性发生变化时调用")
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        FLog.network("网络情况:网络正在断开连接")
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        notifyNetworkChanged()
    }

    override fun onUnavailable() {
        FLog.network("网络情况:网络连接超时或者网络连接不可达")
        super.onUnavailable()
    }
}
