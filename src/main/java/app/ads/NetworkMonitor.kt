/*
 * Tracks whether the device has a usable network and what kind it is, and tells registered
 * listeners on the main thread when it connects or drops. The first init call registers one system
 * watcher and then reads the current state once. On API 21 and up the watcher is a network
 * callback; below that it is a connectivity broadcast receiver. Both watchers write the shared
 * type string and then call the notify methods, which walk the listener list while holding its
 * lock.
 */
package app.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Looper
import androidx.annotation.RequiresApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.log.Logger
import app.utils.network.NetworkUtils2
import java.util.concurrent.atomic.AtomicInteger

/**
 * 网络状态监听
 */
object NetworkMonitor {

    private const val TAG = "NetworkMonitor"

    /** 初始化次数  */
    private val initCount = AtomicInteger(0)

    /** 网络广播 */
    private var receiver: BroadcastReceiver? = null

    /** 当前网络类型 */
    private var netType: String = "unknown"

    /**
     * Guarded by synchronizing on the list itself, both when adding and while dispatching.
     */
    private val listeners: ArrayList<NetworkListener> = ArrayList()


    /**
     * Runs on the main dispatcher and is used only to move listener calls that start on a
     * background thread onto the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun setWifiFlag(wifiFlag: Boolean) {
    }

    /**
     * Returns "unknown" before init, then "wifi", "cellular", "not_net", or "unknown" for a
     * validated network that is neither wifi nor cellular.
     */
    fun getNetType(): String {
        return netType
    }

    private fun setNetType(netType: String) {
        this.netType = netType
    }

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Only the first call registers a watcher, so repeated init calls do not stack duplicate
        // callbacks; later calls only log the count.
        if (initCount.incrementAndGet() == 1) {
            // The API 21 check chooses between the capability-based callback and the older
            // connectivity broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                registerNetworkCallback(context)
            } else {
                registerReceiver(context)
            }
            // Sets the starting type, because no watcher event may arrive until the network
            // actually changes.
            val isAvailable = isNetworkAvailable(context)
            netType = if (isAvailable) {
                if (NetworkUtils2.isWifi(context)) "wifi" else "cellular"
            } else {
                "not_net"
            }
            setWifiFlag("wifi" == netType)
        } else {
            Logger.warn(TAG, "init count = " + initCount.get())
        }
    }

    /**
     * 检测当前是否有可用网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        // The active network info is null when there is no default network, which counts as
        // unavailable.
        return netInfo != null && netInfo.isConnected
    }

    /**
     * 分发联网消息
     */
    private fun notifyConnected() {
        // On the main thread, listeners are called at once. Otherwise the call is posted to the
        // main thread, and netType is read when that coroutine runs, not when it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onConnected(netType)
                }
            }
        } else {
            scope.launch {
                synchronized(listeners) {
                    for (listener in listeners) {
                        listener.onConnected(netType)
                    }
                }
            }
        }
    }

    /**
     * 分发断网消息
     */
    private fun notifyDisconnected() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onDisconnected()
                }
            }
        } else {
            scope.launch {
                synchronized(listeners) {
                    for (listener in listeners) {
                        listener.onDisconnected()
                    }
                }
            }
        }
    }

    fun addListener(listener: NetworkListener) {
        synchronized(listeners) {
            // A listener equal to one already in the list is ignored, so it is never notified
            // twice for the same event.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    // ----------------------------- 内部方法 ---------------------------------

    /**
     * 注册系统广播监听
     */
    private fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context2: Context?, intent: Intent?) {

                    // Uses the context passed to init, not the one given to onReceive. Every
                    // broadcast notifies listeners, even when the type has not changed.
                    if (isNetworkAvailable(context)) {
                        setNetType(
                            if (NetworkUtils2.isWifi(context)) "wifi" else "cellular"
                        )
                        setWifiFlag(getNetType() == "wifi")
                        notifyConnected()
                    } else {
                        setNetType("not_net")
                        setWifiFlag(false)
                        notifyDisconnected()
                    }

                }
            }
            context.registerReceiver(receiver, intentFilter)
        } catch (e: Exception) {
            // Cleared so that the field is non-null only after registration has succeeded.
            receiver = null
            Logger.warn(TAG, "regNetReceiver error, " + e)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun registerNetworkCallback(context: Context) {
        val request = NetworkRequest.Builder().build()
        val connMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            connMgr.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(
                    network: Network,
                    nc: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, nc)

                    // Only validated networks count. Wifi is checked before cellular, so a network
                    // that reports both is recorded as "wifi".
                    if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        val type: String =
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                "wifi"
                            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                "cellular"
                            } else {
                                "unknown"
                            }
                        Logger.debug(TAG, "network onCapabilitiesChanged $type")
                        // Listeners hear only about a change of type. For example, wifi updating
                        // to wifi stays silent, but not_net changing to wifi notifies them.
                        if (getNetType() != type) {
                            setNetType(type)
                            setWifiFlag(getNetType() == "wifi")
                            Logger.debug(TAG, "network changed " + getNetType())
                            notifyConnected()
                        }
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Logger.debug(TAG, "network onLost " + getNetType())

                    // onLost fires for each network that is lost, so disconnect is reported only
                    // if there is no active network left. Losing cellular while wifi is still up
                    // leaves netType unchanged.
                    if (!isNetworkAvailable(context)) {
                        setNetType("not_net")
                        setWifiFlag(false)
                        notifyDisconnected()
                    }
                }
            })
        } catch (e: Exception) {
            Logger.warn(TAG, "regNetCallback error, $e")
        }
    }

    /**
     * onConnected receives the new type string. Both methods are called on the main thread.
     */
    interface NetworkListener {
        fun onConnected(netType: String)

        fun onDisconnected()
    }
}
