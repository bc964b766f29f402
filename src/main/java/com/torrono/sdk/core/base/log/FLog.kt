/*
 * Sends SDK diagnostics to Android logcat by two routes. Most category helpers call line, which
 * writes straight through android.util.Log under a tag of the form "TorroNo-<source>". json, xml,
 * debug, log and the error paths go through the Orhanobut Logger instead, whose filtering adapter
 * is installed by init. Both routes share one threshold, logShowLevel, fixed once from AppConfig,
 * so when logging is disabled only OPEN messages get through. crash also samples failures and, on
 * a hit, forwards them to the router's error collector from a coroutine started with launchOnMain.
 */
package com.torrono.sdk.core.base.log

import android.util.Log
import com.torrono.sdk.core.base.koin.CoreModule
import app.util2.launchOnMain
import app.config3.AppConfig
import kotlin.random.Random
import com.orhanobut.logger.AndroidLogAdapter as a
import com.orhanobut.logger.FormatStrategy as b
import com.orhanobut.logger.Logger as f
import com.orhanobut.logger.PrettyFormatStrategy as h

object FLog {

    /**
     * Prefix for every tag built by line and network, and the tag given to the pretty format
     * strategy.
     */
    const val tag = "TorroNo"

    /**
     * Threshold compared with each message's priority. OPEN is 8, above every other level, so a
     * disabled config passes only OPEN messages. DEBUG (3) passes everything except VERBOSE.
     */
    private val logShowLevel = if (AppConfig.logDisabled) {
        Level.OPEN
    } else {
        Level.DEBUG
    }

    /**
     * 初始化相关内容
     */
    fun init() {
        // Pretty output shows four call-site stack frames per message and uses the shared tag.
        val formatStrategy = h.newBuilder().methodCount(4).tag(tag).build()
        // The same strategy is passed twice: as the held formatter and as the target handed to
        // AndroidLogAdapter.
        PrettyLogAdapter(formatStrategy, formatStrategy).also {
            f.addLogAdapter(it)
        }
    }

    /**
     * 总是打印的AdMob日志
     */
    fun openAdMobOnLog(message: String) {
        // OPEN clears the threshold in both configurations, so the open* helpers print even when
        // AppConfig disables logging.
        line(message, "AdMob", level = Level.OPEN)
    }

    /**
     * 总是打印的TopOn日志
     */
    fun openTopOnLog(message: String) {
        line(message, "TopOn", level = Level.OPEN)
    }

    /**
     * 总是打印的日志
     */
    fun openLog(message: String) {
        line(message, "Open", level = Level.OPEN)
    }

    /**
     * 总是打印错误日志
     */
    fun openLogError(message: String) {
        line("error:" + message, "Open", level = Level.OPEN)
    }

    /**
     * 总是打印eventTrack日志
     */
    fun openLogEventTrack(message: String) {
        line("eventTrack:{$message}", "Open", level = Level.OPEN)
    }

    /**
     * 用于标记/追踪的日志
     */
    fun trackLink(message: String) {
        line(message, "Track_Link", level = Level.INFO)
    }

    /**
     * 用于标记/追踪的日志
     */
    fun trackingLinkQueueRun(message: String) {
        // With no level given, line defaults to INFO.
        line("后台上报:$message", "Track_Link")
    }

    /**
     * 用于标记/追踪的日志
     */
    fun eventTrack(message: String) {
        line(message, "EventTrack")
    }

    /**
     * 在队列中取出eventTrack的日志
     */
    fun eventTrackQueueRun(message: String) {
        line("后台上报:$message", "EventTrack")
    }

    fun field(message: String) {
        line(message, "field", level = Level.INFO)
    }

    /**
     * 网络请求日志
     */
    fun network(message: String) {
        // Bypasses line and prints under "TorroNo-Net", but only when the threshold is DEBUG, that
        // is, when logging is enabled.
        if (logShowLevel.priority <= Level.INFO.priority) {
            Log.i("$tag-Net", message)
        }
    }

    /**
     * XML 数据打印日志
     */
    fun xml(xml: String) {
        // Goes through Logger, so PrettyLogAdapter.isLoggable filters it rather than line.
        f.xml(xml)
    }

    /**
     * JSON 数据打印日志
     */
    fun json(json: String) {
        f.json(json)
    }

    /**
     * 打印能用关键字搜索到的日志
     *
     * @param message 日志内容
     * @param level   日志级别
     */
    fun error(message: String, level: Level = Level.ERROR) {
        // msg is non-null here, so the else branch runs and the text is also echoed through
        // openLogError, which prints in either configuration.
        error(null, message, level)
    }

    /**
     * 打印能用关键字搜索到的日志
     *
     * @param e     Exception、Error对象
     * @param msg   对于异常和错误的描述
     * @param level 日志级别
     */
    fun error(
        e: Throwable?,
        msg: String? = null,
        level: Level = Level.ERROR
    ) {
        // Without a description, only Logger output is produced. It uses the throwable's message,
        // or a fixed fallback text when both are null, and nothing goes to the OPEN channel.
        if (msg == null) {
            f.e(e, e?.message ?: "异常")
        } else {
            // The synthetic Exception only supplies text for the OPEN line; Logger still receives
            // the original e, which may be null.
            val throwable = e ?: Exception(msg)
            openLogError(throwable.message ?: throwable.toString())
            f.e(e, msg)
        }
    }

    /**
     * 记录Crash，并按采样率上报
     *
     * @param e    Exception、Error对象
     * @param msg  对于异常和错误的描述
     * @param level 日志级别
     */
    fun crash(
        e: Throwable?,
        msg: String? = null,
        level: Level = Level.ASSERT
    ) {
        // When msg is also null, the synthetic exception has no message, so openLogError falls
        // back to toString, e.g. "java.lang.Exception".
        val throwable = e ?: Exception(msg)
        openLogError(throwable.message ?: throwable.toString())
        f.e(e, msg ?: "")

        // Sampling happens after local logging, so every crash is printed locally whether or not
        // it is uploaded.
        if (isUploadEnable()) {
            errorCollector("上报Crash采样符合:${throwable.message}")
            launchOnMain {
                // Skipped when the router has no collector; otherwise the throwable and the
                // coroutine's continuation are handed to assert_.
                CoreModule.flatRouter.errorCollector?.let { c -> kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Unit> { c.assert_(throwable, it) } }
            }
        } else {
            errorCollector("上报Crash采样未中:${throwable.message}")
        }
    }

    /**
     * 打印一般日志
     *
     * @param message 日志内容
     * @param caller  调用者，其类名作为Tag
     */
    fun debug(message: String, caller: Any) {
        // The tag is the caller's class simple name, so unlike line no "TorroNo-" prefix is added.
        f.log(
            Level.DEBUG.priority,
            caller::class.java.simpleName,
            message,
            null
        )
    }

    /**
     * 打印一般日志
     *
     * @param message 日志内容
     * @param tag     日志Tag
     * @param level   日志级别
     */
    fun log(message: String, tag: String? = null, level: Level = Level.DEBUG) {
        // A null tag is passed on to Logger unchanged.
        f.log(level.priority, tag, message, null)
    }

    fun bugly() {

    }

    /**
     * 日志输出解析
     *
     * @param msg    日志主要信息
     * @param level  等级
     */
    private fun doLog(msg: String, level: Level = Level.DEBUG) {
        // Maps levels onto Logger calls: OPEN and ASSERT both become wtf, and VERBOSE is folded
        // into debug. Any exception raised while logging is swallowed.
        try {
            when (level) {
                Level.OPEN -> {
                    f.wtf(msg)
                }

                Level.ASSERT -> {
                    f.wtf(msg)
                }

                Level.WARN -> {
                    f.w(msg)
                }

                Level.ERROR -> {
                    f.e(msg)
                }

                Level.INFO -> {
                    f.i(msg)
                }

                Level.DEBUG,
                Level.VERBOSE -> {
                    f.d(msg)
                }
            }
        } catch (e: Exception) {
            // 日志报错不管
        }
    }

    /**
     * 日志输出解析
     *
     * @param message 日志主要信息
     * @param srcTag  来源Tag
     * @param level   等级
     */
    fun line(message: String, srcTag: String? = null, level: Level = Level.INFO) {
        // Messages below the threshold are dropped before any tag string is built.
        if (logShowLevel.priority <= level.priority) {
            try {
                when (level) {
                    Level.OPEN -> {
                        // A null srcTag yields the bare "TorroNo-" tag.
                        Log.wtf("$tag-${(srcTag ?: "")}", message)
                    }

                    Level.ASSERT -> {
                        Log.wtf("$tag-${(srcTag ?: "")}", message)
                    }

                    Level.WARN -> {
                        Log.w("$tag-${(srcTag ?: "")}", message)
                    }

                    Level.ERROR -> {
                        Log.e("$tag-${(srcTag ?: "")}", message)
                    }

                    Level.INFO -> {
                        Log.i("$tag-${(srcTag ?: "")}", message)
                    }

                    Level.DEBUG -> {
                        Log.d("$tag-${(srcTag ?: "")}", message)
                    }

                    else -> {
                        // Only VERBOSE reaches this branch, and neither threshold value admits it.
                        Log.d("$tag-${(srcTag ?: "")}", message)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 是否需要上传
     */
    fun isUploadEnable(): Boolean {
        // 基础采样值
        val baseRate: Int = CoreModule.flatRouter.flatConfig?.error_collector_thousand_rate ?: 200
        // 采样随机值
        val randomNumber = Random.nextInt(1000)
        // The rate is per thousand and defaults to 200 when the router config or its field is
        // absent. The draw ranges over 0 to 999, and the message goes out at INFO with no source
        // tag.
        line(
            "上报Crash采样:随机数:${randomNumber},范围:0-${baseRate},采样率:${baseRate.toDouble() / 1000.0 * 100.0}%"
        )

        // The comparison is inclusive: with rate 200, draws 0 through 200 pass, which is 201 of
        // 1000 values. A rate of 999 or more always passes, and a negative rate never does.
        return randomNumber <= baseRate
    }

    fun errorCollector(message: String) {
        // Crash sampling outcomes and other collector traces share the Error-Collector source at
        // INFO.
        line("后台任务:错误上报:${message}", "Error-Collector", Level.INFO)
    }

    fun offlineAd(message: String) {
        line("离线缓存:${message}", "Ad-Offline", Level.INFO)
    }

    fun koin(message: String) {
        line(message, "Koin", Level.INFO)
    }

    fun room(message: String) {
        line(message, "Room")
    }

    fun ad(message: String) {
        line(message, "Ad", Level.INFO)
    }

    fun webView(message: String) {
        line(message, "webView", Level.INFO)
    }

    fun video(message: String) {
        line(message, "Video")
    }

    fun bg(message: String) {
        line("后台任务:$message", "BG", Level.INFO)
    }

    fun resource(message: String) {
        line("资源:$message", "resource", Level.INFO)
    }

    fun ct(function: String, ct: String) {
        // ct arrives as preformatted text and is logged as "<function> 耗时:<ct> 毫秒".
        line("$function 耗时:${ct} 毫秒", "ConsumingTime", Level.INFO)
    }

    fun js(message: String) {
        line(message, "Ad-JS", Level.INFO)
    }

    fun jsBridgeByJS(message: String) {
        // Both bridge directions share the Ad-JS source with js, and only the prefix tells the
        // call direction apart.
        line("JS调用SDK:${message}", "Ad-JS", Level.INFO)
    }

    fun jsBridgeBySDK(message: String) {
        line("SDK调用JS:${message}", "Ad-JS", Level.INFO)
    }

    fun adClicker(message: String) {
        line(message, "Ad-Clicker", Level.INFO)
    }

    fun cache(message: String) {
        line(message, "cache", Level.INFO)
    }

    fun download(message: String) {
        line("下载:$message", "download", Level.INFO)
    }

    fun fileDelete(message: String) {
        line("文件删除:$message", "File", Level.INFO)
    }

    fun file(message: String) {
        line(message, "File", Level.INFO)
    }

    fun fileAdd(message: String) {
        line("文件新增:${message}", "File", Level.INFO)
    }

    fun cylaLix(message: String) {
        line(message, "OM-SDK", Level.INFO)
    }

    /**
     * 只输出不低于当前显示等级的日志
     */
    class PrettyLogAdapter(
        private val formatter: b,
        target: b
    ) : a(target) {

        /**
         * Applies the same threshold as line to Logger output; the tag argument plays no part.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return logShowLevel.priority <= priority
        }

    }

    /**
     * Priorities 2 to 7 match android.util.Log's VERBOSE to ASSERT constants, so they pass
     * straight into Logger.log. OPEN at 8 sits above them all.
     */
    enum class Level(val priority: Int) {
        /**
         * 总是打印
         */
        OPEN(8),
        ASSERT(7), ERROR(6), WARN(5), INFO(4), DEBUG(3), VERBOSE(2)
    }
}
