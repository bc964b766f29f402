/*
 * Counts crashes that happen close together and, once a limit is reached within the window,
 * deletes files under the app's data and external data directories and leaves a marker for the
 * next launch. The window, the limit and the on/off switch come first from a local config.txt in
 * loadLocalConfig. updateRemoteConfig then overwrites them from remote config and rewrites that
 * file, so the next process start sees the remote values before any fetch. uncaughtException
 * records the crash in MMKV preferences and then hands it to the default handler captured at
 * construction. On a later launch, checkClearTag turns the marker into preference flags.
 */
package app.bootstrap

import android.content.Context
import app.config.api.ConfigManager
import app.locator.ServiceLocator
import app.log.CallMonitor
import app.log.Logger
import app.log.model.LogListener
import app.support.MmkvPreferences
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 连续崩溃检测 + 本地数据清理
 */
class CrashCatchHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Captured in init, before install replaces it, so crashes still reach the previous handler
     * after being counted.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var countLimit = 3
    /**
     * Held in milliseconds; both config sources give seconds and multiply by 1000, so "5" becomes
     * 5000.
     */
    private var timeGapMillis = 300
    /**
     * Starts false, so recordCrash does nothing until a config turns it on.
     */
    private var enabled = false
    private var configPath = ""

    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The marker lives in the app data directory, the parent of cacheDir. deleteRecursively
        // removes only files, so the marker's directory survives a clear.
        configPath = context.cacheDir.parent + "/clear.tag"
    }

    companion object {
        private const val TAG = "CrashCatchHandler"
        private const val KEY_FIRST_CRASH_TIME = "key_first_crash_time"
        private const val KEY_LATELY_CRASH_COUNT = "key_lately_crash_count"
        private const val KEY_SIGN_IN_TIPS = "key_sign_in_tips"
        private const val KEY_APP_CACHE_CLEAR = "key_app_cache_clear"
        private const val APP_CRASH_SP_NAME = "app_crash_sp"
        private const val TAG_CRASH_CONTROL = "consecutive_crash"
    }

    /**
     * Expects a first line of "seconds,count,flag": "10,3,1" gives a 10000 ms window, a limit of 3
     * and enabled. Fields are assigned in order, so a bad later field leaves the earlier ones
     * already changed. A short line or a non-number throws, and the exception is caught and
     * printed. A missing or empty file keeps the current values.
     */
    fun loadLocalConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        val configFile = File(context.filesDir.absolutePath + "/config.txt")
        if (configFile.exists()) {
            try {
                val lines = configFile.readLines()
                if (lines.isNotEmpty()) {
                    lines.first()?.let {
                        if (it.isNotEmpty()) {
                            val parts = it.split(",")
                            val timeGap = parts[0]
                            val count = parts[1]
                            val status = parts[2]
                            timeGapMillis = timeGap.toInt() * 1000
                            countLimit = count.toInt()
                            enabled = status.toInt() == 1
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        android.util.Log.d(
            "CrashCatchHandler",
            "read local remote config cost:" + (System.currentTimeMillis() - startTime) + "ms"
        )
    }

    /**
     * "enable" falls back to false, whatever the current state is. The window and the limit fall
     * back to their current values.
     */
    fun updateRemoteConfig(context: Context) {
        try {
            val config = ConfigManager.instance
                .getConfig("buss", "app_crash_control")

            timeGapMillis = config.getInt("time_gap", timeGapMillis) * 1000
            countLimit = config.getInt("total_count", countLimit)
            enabled = config.getBoolean("enable", false)

            // The write runs on the IO dispatcher in a new MainScope and is not awaited, so the
            // fields change before the file does.
            MainScope().launch(Dispatchers.IO) {
                val configFile = File(context.filesDir.absolutePath + "/config.txt")
                if (!configFile.exists()) {
                    configFile.createNewFile()
                }
                configFile.writeText(
                    "${timeGapMillis / 1000}," +
                    "$countLimit," +
                    "${if (enabled) 1 else 0}"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun install() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        recordCrash(e)
        this.defaultHandler?.uncaughtException(t, e)
    }

    /**
     * The window is anchored at the first crash and does not slide. With a 10 s window and a limit
     * of 3: a crash at 0 s stores the time with count 1, 4 s gives 2, and 9 s gives 3, which
     * triggers the clear. A crash at 12 s falls outside the window and restarts at count 1 from 12
     * s.
     */
    private fun recordCrash(e: Throwable) {
        if (!enabled) {
            return
        }
        val currentTime = System.currentTimeMillis()
        val firstCrashTime =
            MmkvPreferences.getLong(APP_CRASH_SP_NAME, KEY_FIRST_CRASH_TIME)
        // 检测崩溃时间和次数
        if (currentTime - firstCrashTime <= timeGapMillis) {
            val count: Int = MmkvPreferences.getInt(
                APP_CRASH_SP_NAME,
                KEY_LATELY_CRASH_COUNT
            ) + 1
            MmkvPreferences.putInt(
                APP_CRASH_SP_NAME,
                KEY_LATELY_CRASH_COUNT,
                count
            )
            Logger.log(
                TAG,
                "${timeGapMillis / 1000}秒内，崩溃了 $count 次"
            )
            CallMonitor.start(TAG_CRASH_CONTROL)
                .put("act", "crash_count")
                .put("crash_times", count.toString())
                .report()
            // The count is not reset here, so each later crash inside the same window clears the
            // data again.
            if (count >= countLimit) {
                clearLocalData()
            }
        } else {
            Logger.log(
                TAG,
                "首次崩溃或者没在${timeGapMillis / 1000}秒内重复崩溃，重置崩溃次数"
            )
            MmkvPreferences.putLong(
                APP_CRASH_SP_NAME,
                KEY_FIRST_CRASH_TIME,
                currentTime
            )
            MmkvPreferences.putInt(APP_CRASH_SP_NAME, KEY_LATELY_CRASH_COUNT, 1)
            CallMonitor.start(TAG_CRASH_CONTROL)
                .put("act", "crash_count")
                .put("crash_times", 1.toString())
                .report()
        }
    }

    private fun clearLocalData() {
        CallMonitor.start(TAG_CRASH_CONTROL)
            .put("act", "data_delete")
            .report()

        // Notifies the registered LogListener, if one is registered, before any files are removed.
        ServiceLocator.get(LogListener::class.java)?.onStart()

        // 清理 cache 上级目录下的内容
        deleteRecursively(context.cacheDir.parentFile)

        // 清理外部 cache 上级目录下的内容
        val externalCacheDir = context.externalCacheDir
        // externalCacheDir can be null; deleteRecursively then returns at once.
        deleteRecursively(externalCacheDir?.parentFile)

        // 创建标记文件
        File(configPath).mkdir()

        Logger.log(TAG, "本地数据已清理完毕")
    }

    /**
     * Returns true once per marker. It sets the cache-cleared and sign-in-tips flags, then deletes
     * the marker, so the next call returns false.
     */
    fun checkClearTag(): Boolean {
        val clearTip = File(configPath)
        if (clearTip.exists()) {
            MmkvPreferences.putBoolean(APP_CRASH_SP_NAME, KEY_APP_CACHE_CLEAR, true)
            MmkvPreferences.putBoolean(APP_CRASH_SP_NAME, KEY_SIGN_IN_TIPS, true)
            clearTip.delete()
            return true
        }
        return false
    }

    /**
     * Empties a directory tree file by file and leaves the directories in place. A null, missing
     * or non-directory root is ignored.
     */
    private fun deleteRecursively(file: File?) {
        if (file == null || !file.exists() || !file.isDirectory) {
            return
        }
        val children: Array<File>? = file.listFiles()
        if (children != null) {
            for (child in children) {
                if (child.isDirectory) {
                    deleteRecursively(child)
                } else {
                    child.delete()
                }
            }
        }
    }
}
