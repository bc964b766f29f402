/*
 * Keeps a process-wide snapshot of the current network type and whether it is wifi, and tells
 * registered listeners about changes. init must be called first because the getters fail until the
 * context is set. init registers a ConnectivityManager callback on API 21 and above, or a
 * connectivity broadcast receiver below that, and then takes the first snapshot. Both listener
 * paths write the same shared fields, and "not_net" marks that no network is present.
 */
package app.download.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import app.common.log.Logger
import common.utils.network.NetworkUtils as NetworkUtils2

object NetworkMonitor {

    interface NetworkListener {
        fun onNetworkAvailable(type: String)
        fun onNetworkLost()
    }

    /**
     * Holds the type string from NetworkUtils, or "not_net". isWifi is always derived from it by
     * comparing with "wifi".
     */
    private var networkType = ""
    private var isWifi = false
    private val callbacks = mutableListOf<NetworkListener>()
    private var appContext: Context? = null

    fun getCurrentNetworkType(): String {
        checkNotNull(appContext) { "please call init method first!!" }
        return networkType
    }

    /**
     * Registration happens before the first snapshot. If registration fails, only the error is
     * logged, and the state keeps this snapshot until refreshIsWifi is called.
     */
    fun init(context: Context) {
        appContext = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback(context)
        } else {
            registerReceiver(context)
        }
        networkType = if (NetworkUtils2.isNetworkAvailable(context)) {
            NetworkUtils2.getNetworkType(appContext)
        } else {
            "not_net"
        }
        isWifi = networkType == "wifi"
    }

    fun isNetworkConnected(): Boolean {
        checkNotNull(appContext) { "please call init method first!!" }
        return networkType != "not_net"
    }

    /**
     * This refreshes only while a network is available. When there is none, it returns the last
     * known isWifi value and leaves it unchanged.
     */
    fun refreshIsWifi(): Boolean {
        if (NetworkUtils2.isNetworkAvailable(appContext)) {
            networkType = NetworkUtils2.getNetworkType(appContext)
            isWifi = networkType == "wifi"
        }
        checkNotNull(appContext) { "please call init method first!!" }
        return isWifi
    }

    private fun dispatchLost() {
        for (callback in callbacks) {
            callback.onNetworkLost()
        }
    }

    private fun dispatchAvailable() {
        for (callback in callbacks) {
            callback.onNetworkAvailable(networkType)
        }
    }

    /**
     * A listener that is already registered is not added again, so each one is notified once per
     * event.
     */
    fun addCallback(listener: NetworkListener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener)
        }
    }

    private fun registerReceiver(context: Context) {
        val filter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        try {
            context.registerReceiver(ConnectivityReceiver(), filter)
        } catch (e: Exception) {
            Logger.error("NetworkMonitor", "regNetCallback error, $e")
        }
    }

    /**
     * The request carries no extra criteria set here. Registration errors are logged and not
     * rethrown.
     */
    private fun registerNetworkCallback(context: Context) {
        val request = NetworkRequest.Builder().build()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            manager.registerNetworkCallback(request, ConnectivityCallback(context))
        } catch (e: Exception) {
            Logger.error("NetworkMonitor", "regNetCallback error, $e")
        }
    }

    class ConnectivityCallback(
        private val context: Context
    ) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            networkType = NetworkUtils2.getNetworkType(appContext)
            isWifi = networkType == "wifi"
            dispatchAvailable()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // A lost network reports a loss only when no other network is left. For example,
            // losing wifi while mobile data is still up dispatches nothing, and networkType keeps
            // its old value.
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                networkType = "not_net"
                isWifi = false
                dispatchLost()
            }
        }
    }

    private class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * Each broadcast either sets the type again and dispatches available, or sets "not_net"
         * and dispatches lost. Repeated broadcasts therefore notify listeners again.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (NetworkUtils2.isNetworkAvailable(context)) {
                networkType = NetworkUtils2.getNetworkType(appContext)
                isWifi = networkType == "wifi"
                dispatchAvailable()
            } else {
                networkType = "not_net"
                isWifi = false
                dispatchLost()
            }
        }
    }
}
