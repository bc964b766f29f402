/*
 * Time helpers: current millis, ISO local date-time text, a shared HH:mm formatter and conversion
 * of HH:mm:ss text into seconds.
 */
package app.util2

import com.torrono.sdk.core.base.log.FLog
import java.time.LocalDateTime as f
import java.time.format.DateTimeFormatter as b
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance is used only inside
     * synchronized(timeFormat).
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun f.formatDateTime(): String =
        this
            .format(b.ISO_LOCAL_DATE_TIME)

    fun currentHourMinute(): String = synchronized(timeFormat) { timeFormat.format(Date()) }

    /** Converts a time written as HH:mm:ss into seconds. */
    @JvmStatic
    fun parseTimeToSeconds(time: String): Int {
        // Colons are removed and the first six digits are read as hours, minutes and seconds, so
        // "01:02:03" gives 3600+120+3 = 3723. Fewer than six characters throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException; neither is
        // caught.
        val timeString = time.replace(":", "")
        val hours = timeString.substring(0, 2).toInt() * 3600
        val minutes = timeString.substring(2, 4).toInt() * 60
        val seconds = timeString.substring(4, 6).toInt()
        return hours + minutes + seconds
    }

    fun nowFormatted(): String =
        try {
            f.now().formatDateTime()
        } catch (e: Exception) {
            FLog.error(e)
            // If formatting fails, epoch millis are returned as text instead.
            currentTimeMillis().toString()
        }
}
