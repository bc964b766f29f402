package app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** Whether an active network is connected. */
    @JvmStatic
    fun isNetworkConected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
