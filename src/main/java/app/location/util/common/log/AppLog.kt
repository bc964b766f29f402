package app.location.util.common.log

import android.util.Log

/** The location module's log. */
object AppLog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
