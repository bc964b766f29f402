package app.logging

import android.util.Log

/** Plain logcat logging for the alarm plugin. */
object Logger {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
