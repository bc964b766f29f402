package app.base.log

import android.util.Log

object Logger {
    @JvmStatic
    fun error(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
