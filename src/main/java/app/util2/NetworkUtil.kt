/*
 * Turns the active connection into a label and derives online checks from it. Wifi gives "wifi".
 * Mobile is mapped by subtype to "weak", "4g", "5g" or "unknow". Other transports give "unknow",
 * and no active network gives "noNetwork". The boolean helpers compare only against "noNetwork",
 * so any connected transport counts as available. isOnlineToServer also requires the runtime flag
 * that permits connecting to the server.
 */
package app.util2

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.config3.AppConfig
import com.torrono.sdk.core.base.koin.RunTimeVariate

object NetworkUtil {
    private const val unknownNetwork = "unknow"

    fun networkType(context: Context): String {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when there is no default network, which yields "noNetwork".
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return "wifi"
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // 2G and 3G technologies map to "weak", LTE and IWLAN to "4g", and NR to "5g".
                // Unlisted subtypes, NETWORK_TYPE_UNKNOWN among them, fall through to "unknow".
                return when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_GSM,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                    -> {
                        "weak"
                    }

                    TelephonyManager.NETWORK_TYPE_LTE,
                    TelephonyManager.NETWORK_TYPE_IWLAN,
                    // LTE carrier aggregation
                    19,
                    -> {
                        "4g"
                    }

                    TelephonyManager.NETWORK_TYPE_NR -> {
                        "5g"
                    }

                    else -> {
                        unknownNetwork
                    }
                }
            }
            // Reached by connected transports other than wifi and mobile, such as ethernet or VPN.
            return unknownNetwork
        }
        return "noNetwork"
    }

    @JvmStatic
    fun isOnlineToServer(context: Context) =
        networkType(context) != "noNetwork" && RunTimeVariate.INSTANCE.isEnableConnectToOurServer

    /**
     * Returns the AppConfig flag directly and does not look at connectivity.
     */
    fun isOfflineAdEnabled(): Boolean = AppConfig.featureFlag

    fun isNetworkAvailable(context: Context) = networkType(context) != "noNetwork"

    fun isNotOnlineToServer(context: Context) = !isOnlineToServer(context)

    fun isNoNetwork(context: Context) = !isNetworkAvailable(context)
}
