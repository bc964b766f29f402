package app.utils.network

import android.content.Context
import common.utils.network.NetworkUtils

/** Whether the active network is Wi-Fi. */
object NetworkUtils2 {
    @JvmStatic
    fun isWifi(context: Context): Boolean = NetworkUtils.getNetworkType(context) == "wifi"
}
