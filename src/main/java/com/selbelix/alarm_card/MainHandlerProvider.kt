/*
 * Each invoke returns a new Handler bound to the main looper.
 */
package com.selbelix.alarm_card

import android.os.Handler
import android.os.Looper

object MainHandlerProvider: () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
