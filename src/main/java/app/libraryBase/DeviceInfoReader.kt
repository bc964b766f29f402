/*
 * Reads device facts from Linux proc and sysfs text files: the hardware name from /proc/cpuinfo,
 * the maximum clock of cpu0, and total memory in megabytes. Each method opens its file and parses
 * one value. When the file is missing, unreadable or not in the expected form, the method prints
 * the exception instead of throwing and returns "" or 0.
 */
package app.libraryBase

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.math.ceil

object DeviceInfoReader {

    fun readHardware(): String {
        var hardware = ""
        var fr: FileReader? = null
        var localBufferedReader: BufferedReader? = null
        try {
            fr = FileReader("/proc/cpuinfo")
            localBufferedReader = BufferedReader(fr)
            var line = localBufferedReader.readLine()
            // Skips lines until one starts with "Hardware"; reaching the end of the file leaves
            // line null.
            while (line != null && !line.startsWith("Hardware")) {
                line = localBufferedReader.readLine()
            }
            if (line != null) {
                // This splits the Hardware line on a colon followed by whitespace, at most once,
                // and keeps the value. "Hardware\t: ABC123" becomes "ABC123". A missing Hardware
                // line or separator, or an unreadable file, leaves "".
                hardware = line.split(":\\s+".toRegex(), 2).getOrNull(1) ?: ""
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fr?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                localBufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return hardware
    }

    /*
     * Read how fast the CPU can go
     */
    fun readMaxCpuFreq(): Int {
        var result = 0
        var fr: FileReader? = null
        var localBufferedReader: BufferedReader? = null
        try {
            fr = FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
            localBufferedReader = BufferedReader(fr)
            val line = localBufferedReader.readLine()
            if (line != null) {
                // The file holds one integer in kHz, and whitespace such as the trailing newline
                // is trimmed first. Because the catch covers Exception, a non-numeric value also
                // yields 0.
                result = line.trim { it <= ' ' }.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fr?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                localBufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun readTotalMemoryMb(): Int {
        var result = 0
        var loadStat: String? = null
        try {
            val reader = FileReader("/proc/meminfo")
            val bufferedReader = BufferedReader(reader, 8192)
            // Only the first line is read, in the form "MemTotal:   3891234 kB", so splitting on
            // whitespace makes index 1 the kilobyte count. An empty file or a short line throws
            // and is caught, which leaves loadStat null and the result 0.
            loadStat = bufferedReader.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            bufferedReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (loadStat != null) {
            val memKb = loadStat.toFloat()
            val memMB = memKb / 1024
            // For example, 3891234 kB / 1024 = 3800.03 MB, which becomes 3801.
            result = ceil(memMB.toDouble()).toInt() // 向上取整
        }

        return result
    }
}
