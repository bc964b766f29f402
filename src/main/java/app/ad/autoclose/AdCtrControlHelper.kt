/*
 * Decides when to close ad pages early. It uses config from "ad_ctr_control" and show/click
 * counters kept in the "ad_sp" preferences. recordShow and recordClick raise the stored counters,
 * and recordClick also keeps the click time and count for the after-click check in
 * onActivitySaveInstanceState. scheduleAutoClose asks shouldAutoClose and, on true, starts a
 * delayed coroutine that finishes whichever AdActivity is resumed when it fires; pausing that
 * activity cancels it. The object also counts started activities to report foreground/background
 * changes through visibilityListener, so it must be registered as the Application's lifecycle
 * callback.
 */
package app.ad.autoclose

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ad.mediator.request.AdLogger
import app.ad.mediator.request.AdReporter
import app.admob.factory.AdmobAdFactory
import app.context.AppContext
import common.utils.prefs.PrefsFactory
import app.config.api.ConfigManager
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//计算点击率控制关闭广告
internal object AdCtrControlHelper : Application.ActivityLifecycleCallbacks {

    /**
     * The config is fetched once, on first use, and reused for every later check.
     */
    private val configLazy by lazy {
        ConfigManager.instance.getConfig("ad_ctr_control", TYPE_NAME)
    }
    private val sharedPrefsLazy by lazy {
        PrefsFactory.getPreferences(AppContext.get(), "ad_sp")
    }
    private val config get() = configLazy
    /**
     * Read once, so later config changes are not seen; the default 0 makes scheduleAutoClose do
     * nothing.
     */
    private val autoCloseTimeLazy by lazy { config.getInt("auto_close_time", 0) }
    val autoCloseTime get() = autoCloseTimeLazy
    private val sharedPrefs get() = sharedPrefsLazy
    //最近一次点击广告页面的时间
    private var lastClickTime: Long = 0
    /**
     * Reset to 0 whenever an AdActivity is created, and compared with close_after_click to close
     * the page right after a click.
     */
    private var lastClickCount = 0
    /**
     * Set on resume and cleared on pause, so the delayed job only finishes an ad page that is
     * still in front.
     */
    private var currentAdActivity: AdActivity? = null
    private var autoCloseJob: Job? = null

    @JvmStatic
    fun recordClick(clickCount: Int) {
        // The counters persist across launches and grow without reset; the read-then-apply step is
        // not atomic.
        sharedPrefs.edit()
            .putInt("click_count", sharedPrefs.getInt("click_count", 0) + 1)
            .apply()
        lastClickTime = System.currentTimeMillis()
        lastClickCount = clickCount
        AdLogger.logLong(TAG, "recordClick -> count: $clickCount")
    }

    @JvmStatic
    fun recordShow() {
        sharedPrefs.edit()
            .putInt("show_count", sharedPrefs.getInt("show_count", 0) + 1)
            .apply()
    }

    @JvmStatic
    fun shouldAutoClose(): Boolean {
        //根据概率关闭广告
        val probability = config.getDouble("probability_to_close", 0.0)
        // A probability of 0.3 with a random draw of 0.2 returns true; the default 0.0 skips this
        // branch.
        if (probability > 0) {
            val random = Math.random()
            AdLogger.logLong(TAG, "shouldAutoClose -> probabilityToClose:$probability, random:$random")
            if (random < probability) {
                AdLogger.logLong(TAG, "shouldAutoClose by probability")
                AdReporter.instance.reportCustom("auto_close") {
                    it["from"] = "probability"
                }
                return true
            }
        }
        //根据点击率关闭广告
        val show_count = sharedPrefs.getInt("show_count", 0)
        val click_count = sharedPrefs.getInt("click_count", 0)
        val configMinClick = config.getInt("min_click_count", -1)
        // Holds only when min_click_count is at least 1 and the stored clicks reach it; the
        // default -1 turns the CTR check off.
        if (configMinClick in 1..click_count) {
            // For example, 6 clicks over 20 shows gives 0.3, which closes the ad when
            // high_ctr_value is 0.25.
            val ctr = click_count / show_count.toDouble()
            val configCtr = config.getDouble("high_ctr_value", 1.0)
            AdLogger.logLong(TAG, "shouldAutoClose -> showCount: $show_count, clickCount: $click_count, ctr: $ctr, configMinClick: $configMinClick, configCtr: $configCtr")
            if (ctr >= configCtr) {
                AdLogger.logLong(TAG, "shouldAutoClose by ctr more than config")
                AdReporter.instance.reportCustom("auto_close") {
                    it["from"] = "high_ctr"
                }
                return true
            }
        }
        return false
    }

    //在配置的秒数后关闭当前广告页
    @JvmStatic
    fun scheduleAutoClose() {
        // autoCloseTime is tested first, so shouldAutoClose, with its random draw and report, runs
        // only when a delay is configured.
        if (autoCloseTime > 0 && shouldAutoClose()) {
            // Runs on the main dispatcher so finish() is called on the UI thread; a second call
            // replaces the stored job reference.
            autoCloseJob = MainScope().launch {
                AdLogger.logLong(TAG, "autoCloseIfNeed -> autoCloseAfter $autoCloseTime second")
                // Seconds to milliseconds, so 5 waits 5000 ms.
                delay(autoCloseTime * 1000L)
                currentAdActivity?.run {
                    finish()
                    AdLogger.logLong(TAG, "autoCloseIfNeed -> autoClose")
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AdActivity) {
            lastClickCount = 0
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // A count going from 0 to 1 means the app came to the foreground.
        if (startedActivityCount == 0) {
            visibilityListener?.invoke(true)
        }
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is AdActivity) {
            currentAdActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Other activities pausing leave the pending close untouched.
        if (activity == currentAdActivity) {
            currentAdActivity = null
            autoCloseJob?.run {
                AdLogger.logLong(TAG, "cancel autoClose task")
                cancel()
                autoCloseJob = null
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        if (startedActivityCount == 0) {
            visibilityListener?.invoke(false)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (activity is AdActivity) {
            // Closes only within 5000 ms of the last recordClick. For example, with
            // close_after_click 2 and recordClick(2) three seconds earlier, the ad page is
            // finished.
            if (System.currentTimeMillis() - lastClickTime < 5000) {
                val value = config.getInt("close_after_click", 0)
                if (value > 0 && value == lastClickCount) {
                    activity.finish()
                    AdReporter.instance.reportCustom("auto_close") {
                        it["from"] = "after_click"
                    }
                    AdLogger.logLong(TAG, "autoCloseAfterClick")
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    private const val TAG = "AdCtrControl"
    const val TYPE_NAME = "interstitial_auto_close"
    private var startedActivityCount = 0
    /**
     * Receives true when the first activity starts and false when the last one stops.
     */
    var visibilityListener: ((Boolean) -> Unit)? = null

}
