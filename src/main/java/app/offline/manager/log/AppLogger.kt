package app.offline.manager.log

import android.util.Log

/**
 * The log of the offline resources; debug and info lines are written only after openLog().
 */
class AppLogger private constructor() {
    companion object Logger {
        @JvmField
        val INSTANCE: Logger = this

        @Volatile
        private var open = false

        fun openLog() {
            open = true
        }

        fun isDebug(): Boolean = open

        fun debug(tag: String, msg: String) {
            if (open) Log.d(tag, msg)
        }

        fun info(tag: String, msg: String) {
            if (open) Log.i(tag, msg)
        }

        fun log(tag: String, msg: String) = info(tag, msg)

        fun i(tag: String, msg: String) = info(tag, msg)

        fun w(tag: String, msg: String) {
            Log.w(tag, msg)
        }

        @JvmOverloads
        fun error(tag: String, msg: String, throwable: Throwable? = null) {
            Log.e(tag, msg, throwable)
        }
    }
}
