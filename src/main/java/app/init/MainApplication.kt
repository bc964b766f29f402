/*
 * Sets up the application process. A crash-counting handler is installed in attachBaseContext
 * before super, so crashes from then on are counted. onCreate then runs a fixed sequence: core
 * bootstrap, MMKV preferences, network, analytics, push, cache, then SDKs, ads, downloads and
 * widgets. The crash marker check sits after MMKV initialization because it writes MMKV
 * preferences. Remote config entries for crash control and the three keep-alive features are each
 * registered with an update listener. The keep-alive ones are also applied at once from the config
 * that getConfig returns. Memory callbacks are forwarded to the ProcessAliveStatistics instance
 * that initPushManager creates.
 */
package app.init

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import app.ad.api.AdControl
import app.ad.api.AdReviewController
import app.ad.strategy.AdStrategyConfig
import app.ad.strategy.TimestampStore
import app.ads.AdManager
import app.ads.NetworkMonitor
import app.bootstrap.ActivityLogger
import app.bootstrap.CrashCatchHandler
import app.compat.miui.MiuiCompat
import app.config.api.ConfigManager
import app.config.api.ConfigReader
import app.config.api.ConfigUpdateListener
import app.config2.AdPrefConfig
import app.config2.DebugConfig
import app.config2.UnableServerConfig
import app.consent.tcf.ConsentManager
import app.context.AppContext
import app.crypt.CryptDecoder
import app.download.task2.DownloadConfig
import app.download.task2.DownloadManager
import app.crypt.ReportConfig
import app.hook.HookInstaller
import app.homewidget.HomeWidgetController
import app.homewidget.receiver.PluginRegistry2
import app.report.RemoteReport
import app.service.EngineHook
import app.service.util.ProcessAliveStatistics
import app.support.MmkvPreferences
import app.verify.VerifyManager
import app.verify.VerifyStarter
import app.work.WorkExecutor
import ads.placement.AdControlStore
import ads.placement.AdPlacements
import ads.placement.AppOpenAdManager
import ads.placement.SplashAdConfig
import ads.placement.WelcomeBannerAd
import ad.splash.AdHolder
import ad.splash.AdListener2
import ad.splash.SplashConfig
import ad.splash.SplashState
import app.log.Logger
import com.selbelix.main.app.SampleLifecycleListener
import com.dorvirio.android_service.keepalive.AndroidKeepAliveHelper
import com.dorvirio.feature.ad.mediator.publish.NativeAdView
import com.dorvirio.file_download.db.TaskEntityDaoManager
import com.dorvirio.imam_download.db.ImamTaskEntityDatabase
import com.tencent.bugly.crashreport.CrashReport
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import java.util.Locale

class MainApplication : BaseApplication(), AppLifecycle, EngineHook {

    /**
     * Built only when registerLifecycleObserver first reads it.
     */
    private val sampleListener: SampleLifecycleListener by lazy {
        SampleLifecycleListener()
    }

    /**
     * Reports the status held by UnableServerConfig.
     */
    override fun isEnabled(): Boolean = UnableServerConfig.INSTANCE.isUnableStatus()

    /**
     * Stays null until initPushManager runs in onCreate; memory callbacks arriving earlier are
     * skipped by the safe call.
     */
    private var pushService: ProcessAliveStatistics? = null

    private var crashHandler: CrashCatchHandler? = null

    /**
     * The handler reads config.txt from base's files directory and installs itself before
     * super.attachBaseContext, so crashes during the rest of startup are counted.
     */
    override fun attachBaseContext(base: Context) {
        crashHandler = CrashCatchHandler(base).apply {
            loadLocalConfig(base)
            install()
        }
        super.attachBaseContext(base)
        MiuiCompat.instance.bypassHiddenApi(base)
    }

    override fun onBackgroundEngineCreated(engine: FlutterEngine) {
        super.onBackgroundEngineCreated(engine)
        logMessage("main app onBackgroundEngineCreated")
        PluginRegistry2.instance.registerPlugins(engine)
    }

    override fun onCreate() {
        super.onCreate()
        logMessage("main app onCreate")
        // The init calls below depend on this order; MmkvPreferences.initialize2 must come before
        // checkClearTag and any other MMKV access.
        bootstrapInitializer.initCore()
        MmkvPreferences.initialize2(AppContext.get())
        bootstrapInitializer.initNetwork()
        bootstrapInitializer.initAnalytics()
        bootstrapInitializer.initInstall()
        bootstrapInitializer.initPush()
        bootstrapInitializer.initCache()
        AndroidKeepAliveHelper.launchAfterDelay(AppContext.get(), 0L, true)
        // 清除本地数据标识位
        crashHandler?.checkClearTag()
        initSdks()
        initVerification()
        WorkExecutor.INSTANCE.setCallback(this)
        ActivityLogger.register(AppContext.get() as Application)
        initPushManager()
        HookInstaller.INSTANCE.install()
        initTaskDatabase()
        initDownloadEngine()
        HomeWidgetController.INSTANCE.init(AppContext.get())
        bootstrapInitializer.initServices()
        NetworkMonitor.init(AppContext.get())
        registerLifecycleObserver()
        registerCrashConfigListener()
        registerRemoteConfigs()
        // SplashState gets an adapter whose methods delegate to the welcome banner, app-open ad
        // and splash config singletons.
        SplashState.setAdHolder(object : AdHolder {
            override fun createView(): NativeAdView? {
                return WelcomeBannerAd.instance.createWelcomeBannerView()
            }

            override fun clearListener() {
                AppOpenAdManager.instance.clearAdListener()
            }

            override fun setListener(listener: AdListener2) {
                AppOpenAdManager.instance.setAdListener(listener)
            }

            override fun buildConfig(): SplashConfig {
                return SplashAdConfig.instance.buildAdLoadConfig()
            }
        })
    }


    override fun onLowMemory() {
        super.onLowMemory()
        logMessage("main app onLowMemory")
        pushService?.reportLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        logMessage("main app onTrimMemory")
        pushService?.reportTrimMemory(level)
    }

    private fun initVerification() {
        VerifyManager.init(AppContext.get() as Application)
        VerifyStarter.start(AppContext.get())
    }

    /**
     * Registers the download task DAO under the key "quran_sound".
     */
    private fun initTaskDatabase() {
        TaskEntityDaoManager.add(
            "quran_sound",
            ImamTaskEntityDatabase.get(AppContext.get()).taskEntityDao()
        )
    }

    // The HTTP download engine (offline resource packages, tree rain): configured once a process. Its callers
    // read the files where they asked for them, so none is moved to shared storage.
    private fun initDownloadEngine() {
        if (!DownloadManager.configure) {
            DownloadManager.instance.configure(DownloadConfig.Builder().apply {
                databaseDir = File(AppContext.get().filesDir, "download")
                useScopeStorageFileProcessor = false
            }.build())
        }
    }

    private fun initPushManager() {
        // Created before postInitialize so the memory callbacks have a target from this point on.
        pushService = ProcessAliveStatistics("app")
        pushService?.postInitialize()
    }

    private fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(sampleListener)
    }

    /**
     * Initializes consent first, then the ad review gate, lazy ad timing, placements, the ad
     * manager and app-open ads, in that order.
     */
    private fun initSdks() {
        // TCF
        ConsentManager.INSTANCE.init(
            DebugConfig.INSTANCE.isCheckTcfCountry(),
            DebugConfig.INSTANCE.getTcfHashedId(),
            DebugConfig.INSTANCE.getTcfGeography(),
            AdPrefConfig.INSTANCE.isLastUmpResult(),
            DebugConfig.INSTANCE.getCountry()
        )
        // 广告审核管控
        AdReviewController.init(object : AdControl {
            override fun isEnabled() = !DebugConfig.INSTANCE.isForceProd()
            // Returns whole hours since install, truncated. An install 5.5 hours ago gives
            // 19,800,000 ms / 3,600,000 = 5. A stored value of -1 or 0 yields 0.
            override fun getRetryCount(): Int {
                val installTime = AdControlStore.INSTANCE.getInstallTime()
                if (installTime == -1L || installTime == 0L) {
                    return 0
                }
                val currentTime = System.currentTimeMillis()
                val diff = currentTime - installTime
                return (diff / (1000 * 60 * 60)).toInt()
            }

            override fun setEnabled(enabled: Boolean) {
                AdControlStore.INSTANCE.setUserShowAd(enabled)
            }

            // Records the install time only when none is stored, so repeated calls keep the first
            // value.
            override fun clearState() {
                AdControlStore.INSTANCE.recordInstallTimeIfAbsent()
            }

            // Passes through whatever AdControlStore holds for the user's show-ad choice, after
            // logging it.
            override fun getLazyFlag(): Boolean? {
                val canShow = AdControlStore.INSTANCE.getUserShowAd()
                Logger.log("wdw-ad-review", "canshow from cache = $canShow")
                return canShow
            }

        })
        // 惰性广告展示
        AdStrategyConfig.instance.init(object : TimestampStore {
            // The strategy's timestamp is persisted through the lazy ad mode value in
            // AdControlStore.
            override fun setTimestamp(value: Long) {
                AdControlStore.INSTANCE.setLazyAdMode(value)
            }

            override fun getTimestamp(): Long {
                return AdControlStore.INSTANCE.getLazyAdMode()
            }

        })
        // 广告位
        AdPlacements.instance.refreshPlacements()
        // The second argument is the negation of "true".toBoolean(), which is always false.
        AdManager.configure(
            DebugConfig.INSTANCE.isDebugMode(), !"true".toBoolean(),
        )
        AppOpenAdManager.instance.init(AppContext.get() as Application)
    }

    /**
     * "enable" defaults to true, which registers the account adapter; false starts the daemon path
     * instead.
     */
    private fun applySyncAccountConfig(config: ConfigReader) {
        val enable = config.getBoolean("enable", true)
        if (enable) {
            Logger.log("keep_alive", "sync adapter account enable")
            AndroidKeepAliveHelper.registerAccountAdapter(this@MainApplication)
        } else {
            AndroidKeepAliveHelper.initDaemon(this@MainApplication)
        }
    }

    /**
     * "enable" defaults to true, which registers the screen receiver; false unregisters it.
     */
    private fun applyOnePixelConfig(config: ConfigReader) {
        val enable = config.getBoolean("enable", true)
        if (enable) {
            AndroidKeepAliveHelper.registerScreenReceiver(AppContext.get())
        } else {
            AndroidKeepAliveHelper.unregisterScreenReceiver(this@MainApplication)
        }
    }

    /**
     * "all" starts background audio on every device. Otherwise Build.BRAND must appear in "brands"
     * fully lowercased or fully uppercased. A brand "Abc" matches "abc" or "ABC" but not "Abc". No
     * match or a null list stops the audio.
     */
    private fun applyMusicKeepAliveConfig(config: ConfigReader) {
        val allDevices = config.getBoolean("all", false)
        if (allDevices) {
            AndroidKeepAliveHelper.startBackgroundAudio(this@MainApplication)
        } else {
            // An unchecked cast; list entries are compared as strings.
            val brands = config.getObject("brands", List::class.java, ArrayList<String>()) as List<String>?
            if (brands != null) {
                val brand = Build.BRAND
                if (brands.contains(brand.lowercase(Locale.ROOT))
                    || brands.contains(brand.uppercase(Locale.ROOT))
                ) {
                    AndroidKeepAliveHelper.startBackgroundAudio(this@MainApplication)
                    return
                }
            }
            AndroidKeepAliveHelper.stopBackgroundAudio(this@MainApplication)
        }
    }

    /**
     * The update listener ignores the ConfigReader it receives and calls updateRemoteConfig, which
     * reads the section again through getConfig.
     */
    private fun registerCrashConfigListener() {
        ConfigManager.instance.fetchAsync(
            "buss", "app_crash_control",
            object : ConfigUpdateListener {
                override fun onConfigUpdate(
                    sectionKey: String,
                    functionKey: String,
                    function: ConfigReader
                ) {
                    crashHandler?.updateRemoteConfig(this@MainApplication)
                }
            })
        CryptDecoder.INSTANCE.refreshPathList()
        ReportConfig.INSTANCE.updateEnabled()
        RemoteReport.INSTANCE.refreshReportSwitch()
    }

    /**
     * Each key registers an async listener and then applies the current config straight away, so
     * the setting takes effect at startup and again on every update. An exception stops the
     * remaining registrations; it is printed and sent to Bugly as a caught exception.
     */
    private fun registerRemoteConfigs() {
        try {
            val configManager = ConfigManager.instance
            configManager.fetchAsync(
                "dev", "sync_account",
                object : ConfigUpdateListener {
                    override fun onConfigUpdate(
                        sectionKey: String,
                        functionKey: String,
                        function: ConfigReader
                    ) {
                        applySyncAccountConfig(function)
                    }
                })
            applySyncAccountConfig(configManager.getConfig("dev", "sync_account"))
            configManager.fetchAsync(
                "dev", "one_pixel",
                object : ConfigUpdateListener {
                    override fun onConfigUpdate(
                        sectionKey: String,
                        functionKey: String,
                        function: ConfigReader
                    ) {
                        applyOnePixelConfig(function)
                    }
                })
            applyOnePixelConfig(configManager.getConfig("dev", "one_pixel"))
            configManager.fetchAsync(
                "dev", "music_keepalive",
                object : ConfigUpdateListener {
                    override fun onConfigUpdate(
                        sectionKey: String,
                        functionKey: String,
                        function: ConfigReader
                    ) {
                        applyMusicKeepAliveConfig(function)
                    }
                })
            applyMusicKeepAliveConfig(configManager.getConfig("dev", "music_keepalive"))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }
}
