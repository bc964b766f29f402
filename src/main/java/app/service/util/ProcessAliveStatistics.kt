/*
 * Measures how long a named process stays alive and reports it as "process_active" events. The
 * running total is kept in an MMKV store that all instances share, under keys that include the
 * process name. All work runs on a private handler thread. postInitialize sends a "process_start"
 * event, restores the last-report baseline, starts a one-minute timer and forces an "init" report
 * under the previous session id. Each timer tick adds the elapsed uptime to the stored total and
 * asks for a throttled report. Low-memory and strong trim-memory callbacks force a report, and
 * every sent report resets the stored total to zero.
 */
package app.service.util

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.app.usage.UsageStatsManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import com.tencent.mmkv.MMKV
import app.policy.KeepAliveConfig
import base.AppContext
import base.util.formatDate
import base.util.isToday
import tracking.report.EventFactory
import tracking.report.log.Logger
import util.thread.ThreadTracker
import util.thread.TrackedHandlerThread
import java.util.Locale
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class ProcessAliveStatistics(private val processName: String) {

    companion object {
        /**
         * One store serves every instance. The keys below include the process name, so different
         * processes keep separate totals and dates.
         */
        private val mmkv by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MMKV.mmkvWithID("proc_alive_stat")
        }

        /**
         * Optional source of extra pairs added to each process_active event. It is read when each
         * report is sent, so it can be set at any time.
         */
        var extrasProvider: (() -> Map<String, String>)? = null
    }

    private var reportCount = 0

    /**
     * Wall-clock time of the last sent report, or the baseline. It stays 0 until initialize loads
     * it, and non-forced reports are dropped while it is 0.
     */
    private var lastReportTime = 0L

    /**
     * Uptime at which the current timing window began. Ticks and forced reports count the time
     * since this point.
     */
    private var aliveStartTime = 0L

    private val workerThread = TrackedHandlerThread(
        "process_alive_stat_thread",
        "\u200bcom.dorvirio.android_service.utils.ProcessAliveStatistics"
    ).apply {
        ThreadTracker.renameThread(this, "\u200bcom.dorvirio.android_service.utils.ProcessAliveStatistics")
        start()
    }

    /**
     * Timer ticks and posted reports all run on this one looper, so they run one after another.
     */
    private val handler = Handler(workerThread.looper)

    private val aliveTimeKey = "proc_alive_time_$processName"

    private val recordDateKey = "record_date_time_$processName"

    private val sessionIdKey = "session_id_$processName"

    // 每个实例生成的uuid都是不同的, 作为本次会话的id
    private val sessionId: String = UUID.randomUUID().toString()

    private val reportRunnable = Runnable {
        onTimerTick()
    }

    /**
     * Example: with 120000 ms stored, a window that began at uptime 1000000 and now = 1060000, the
     * saved total becomes 180000. uptimeMillis does not advance during deep sleep, so sleep time
     * is not counted. scheduleAliveTimer then starts a fresh window so the next tick adds only new
     * time.
     */
    private fun onTimerTick() {
        val now = SystemClock.uptimeMillis()
        val savedAliveTime = mmkv.decodeLong(aliveTimeKey, 0)
        val aliveTime = savedAliveTime + (now - aliveStartTime)
        val count = ++reportCount
        Logger.debug("ProcessAliveStatistics", "I'm alive..." + count + " aliveTime=" + aliveTime)
        mmkv.encode(aliveTimeKey, aliveTime)
        scheduleAliveTimer()
        postReport("timer")
    }

    /**
     * Returns -1 for a null context and below Android P (API 28), where standby buckets do not
     * exist.
     */
    fun getStandbyBucket(context: Context?): Int {
        if (context == null) {
            return -1
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            return usageStatsManager.appStandbyBucket
        }
        return -1
    }

    /**
     * Reads the sub-reason from the text form of the exit info. It keeps the last space-separated
     * token that contains "subreason=" and parses the text after "=" as an Int; for example,
     * "subreason=5" gives 5. If no token matches or parsing throws, it returns -1.
     */
    fun getExitSubReason(applicationExitInfo: ApplicationExitInfo): Int {
        var result = -1
        try {
            val info = applicationExitInfo.toString()
            val infoArray = info.split(" ")
            var str = ""
            for (bean in infoArray) {
                if (bean.contains("subreason=") && bean.contains("=")) {
                    str = bean
                }
            }
            if (str.isNotEmpty() && str != "") {
                val reasonArray = str.split("=")
                return reasonArray[1].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    fun reportLowMemory() {
        Logger.debug("ProcessAliveStatistics", "onLowMemory")
        postReport("onLowMemory", true)
    }

    fun reportTrimMemory(level: Int) {
        Logger.debug("ProcessAliveStatistics", "onTrimMemory $level")
        // Levels below TRIM_MEMORY_UI_HIDDEN, which are the running-state levels, are only logged.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            postReport("onTrimMemory_$level", true)
        }
    }

    fun scheduleAliveTimer() {
        aliveStartTime = SystemClock.uptimeMillis()
        // 确保队列中只会有一个 runnable
        handler.removeCallbacks(reportRunnable)
        handler.postDelayed(reportRunnable, 60 * 1000)
    }

    fun postReport(
        type: String,
        force: Boolean = false, // 是否具备强制上报的条件(不论上次上报的日期是否正好就是当前日期时间, 都予以上报)
        sessionId: String = this.sessionId,

    ) {
        handler.post {
            reportIfNeeded(type, force, sessionId)
        }
    }

    fun reportIfNeeded(type: String, force: Boolean, sessionId: String) {
        val now = System.currentTimeMillis()
        // Forced reports skip throttling. A non-forced report is dropped when no baseline exists,
        // or when the last report was under 30 minutes ago or earlier today.
        if (force) {
            // continue
        } else if (lastReportTime == 0L) {
            return
        } else if (now - lastReportTime < 30 * 60 * 1000 || isToday(lastReportTime)) {
            return
        }
        // A non-forced report sends only the total that ticks have already saved. A forced report
        // also adds the current unsaved window and restarts it, so that time is not counted twice
        // later.
        var aliveTime = mmkv.decodeLong(aliveTimeKey, 0)
        if (force) {
            aliveTime += SystemClock.uptimeMillis() - aliveStartTime
            scheduleAliveTimer()
        }
        // When nothing has built up, no event is sent and the baseline stays the same.
        if (aliveTime <= 0) {
            return
        }
        Logger.debug("ProcessAliveStatistics", "reportIfNeed " + "force=$force!!! aliveTime=$aliveTime")
        // The total is cleared and the new date stored before sending, so the next report starts
        // again from zero.
        mmkv.encode(aliveTimeKey, 0)
        mmkv.encode(recordDateKey, now)
        lastReportTime = now
        // wait_time is in whole seconds; for example, 185500 ms is sent as "185".
        val event = EventFactory.create("process_active")
            .put("wait_time", (aliveTime / 1000).toString())
            .put("item_id", sessionId)
            .put("item_name", processName)
            .put("item_type", type)
            .put("item_fmt", formatDate(now, "yyyyMMdd", Locale.ENGLISH))
        val config = KeepAliveConfig.COMPANION.instance
        if (config != null) {
            if (config.isAllowReportBatteryStateInfo) {
                event.put("app_state", getStandbyBucket(AppContext.get()).toString())
            }
        }
        val provider = extrasProvider
        if (provider != null) {
            event.putAll(provider.invoke())
        }
        event.send()
    }

    fun reportProcessStart() {
        val event = EventFactory.create("process_start")
        val config = KeepAliveConfig.COMPANION.instance
        if (config != null) {
            if (config.isAllowReportProcessKill) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val context = AppContext.get()
                    if (context != null) {
                        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                        // Asks for at most one record, the most recent exit of this package. This
                        // needs Android R (API 30).
                        val exitInfoList = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 1)
                        if (exitInfoList.isNotEmpty()) {
                            event.put("reason", exitInfoList[0].reason.toString())
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // The sub-reason is added only on Android S (API 31) and later.
                                event.put("subReason", getExitSubReason(exitInfoList[0]).toString())
                            }
                        }
                    }
                }
            }
        }
        event.send(1)
    }

    fun postInitialize() {
        handler.post {
            initialize()
        }
    }

    /**
     * On the first run there is no stored date, so the current time becomes the baseline and is
     * saved. Because of this, throttled reports cannot pass until the conditions in reportIfNeeded
     * are met.
     */
    fun initialize() {
        reportProcessStart()
        // 这里准备一个基准时间, 以便统计
        lastReportTime = mmkv.decodeLong(recordDateKey, 0)
        if (lastReportTime == 0L) {
            lastReportTime = System.currentTimeMillis()
            mmkv.encode(recordDateKey, lastReportTime)
        }
        scheduleAliveTimer()
        // Time already stored built up during the previous run, so the forced init report is
        // credited to that run's session id. The current id is saved for the next start. If no
        // previous id exists, the current one is used.
        val oldSessionId = mmkv.decodeString(sessionIdKey)
        mmkv.encode(sessionIdKey, sessionId)
        postReport("init", true, oldSessionId ?: sessionId)
    }
}
