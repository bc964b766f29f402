package app.init

import android.app.Application
import android.content.Context
import app.libraryBase.ActivityTracker
import app.libraryBase.PhoneStateMonitor
import app.config.ConfigStartup
import app.statistics.StatisticsStartup
import app.install.InstallStartup
import app.context.holder.ContextHolder
import app.log.Logger
import app.ad.core.loader.AdManagerImpl
import app.ad.mediation.AdManager as MediationManager
import app.core.base.ServiceLocator
import app.admob.request.SimpleRequestConfigurer
import app.facebook.extras.FacebookExtrasProvider
import app.base.AppContext as BaseAppContext

/**
 * The start-up steps of the main process. Each runs once; a step that throws is logged and the
 * start goes on.
 */
class BootstrapInitializer(private val app: Context) {
    private val done = HashSet<String>()

    private fun step(name: String, block: () -> Unit) {
        if (!done.add(name)) return
        try {
            block()
        } catch (e: Exception) {
            Logger.error("wdw-app", "init $name failed", e)
        }
    }

    fun initCore() = step("core") {
        ContextHolder.init(app.applicationContext)
        // AdManagerImpl reads its prefs through app.base.AppContext, which initNetwork sets only later.
        BaseAppContext.init(app.applicationContext)
        ActivityTracker.INSTANCE.registerCallbacks(app.applicationContext as Application)
        // app.ads.AdManager.initSdk looks the mediation manager up here.
        ServiceLocator.register(MediationManager::class.java, AdManagerImpl())
        // AdmobNativeLoader's request configurer (Facebook adapter extras).
        ServiceLocator.register(SimpleRequestConfigurer::class.java, FacebookExtrasProvider())
    }

    fun initNetwork() = step("network") { ConfigStartup.start(app.applicationContext) }

    fun initAnalytics() = step("analytics") { StatisticsStartup.start(app.applicationContext) }

    fun initInstall() = step("install") { InstallStartup.start(app.applicationContext) }

    fun initPush() = step("push") {}

    fun initCache() = step("cache") {}

    fun initServices() = step("services") { PhoneStateMonitor.register(app.applicationContext) }
}
