/*
 * Configures and starts an ad SDK from a single initialize call and tears part of it down again in
 * destroy. doInitialize stores the app credentials and context, then sets up logging, download,
 * dependency injection, receivers, network monitoring, cache cleanup and the process lifecycle
 * observer, and launches background jobs. A network status listener runs the config, event and
 * cache tasks each time connectivity turns from lost to available, under a mutex. isInit becomes
 * true only after every setup step has run and the final application check has passed.
 */
package com.torrono.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.torrono.sdk.channel.channel.cylalix.FlatOMInit
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.koin.RunTimeVariate
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.configure.FlatInitializeFailError
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.koin.DataModule
import com.torrono.sdk.core.koin.KoinInject
import java.io.File
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.cache2.VideoProxy
import t.n.a.o.network.NetworkChangeReceiver
import app.util2.ConnectionStateMonitor
import app.util2.DeviceFixes
import app.util2.DeviceInfo
import app.util2.MultiBoxChecker
import app.util2.MultiBoxListener
import app.util2.launchOnIo
import app.util2.launchOnMain
import app.config3.AppConfig
import app.config3.SdkConfig
import app.core.checkConnectEnableWhenBackApp
import app.core.checkConnectEnableWhenNetworkRestored
import app.ad.manager.AdManager
import sdk.ads.core.download.DownloadRequestFactory
import t.n.a.ads.SimpleCallback
import sdk.internal.core.text.TextHolder
import app.download.task3.PackageInstallReceiver
import com.torrono.sdk.core.base.util.old.PreferUtil as Prefs
import app.base.AppContext as ContextInitializer

@SuppressLint("StaticFieldLeak")
object FlatAdSDK {

    /**
     * Stays false if doInitialize throws or the application check fails, even though receivers and
     * background jobs were already started by then.
     */
    var isInit: Boolean = false
        private set

    /**
     * Null ids passed to initialize are stored as empty strings.
     */
    var appId: String = ""
        private set
    var appToken:String = ""
        private set

    val sdkName: String
        get() = "TorroNo"
    /**
     * Replaced on every initialize call, with an empty TextHolder when no extendParam is given.
     */
    var sdkConfig: TextHolder = TextHolder()

    fun getSdkVersion(): String = AppConfig.sdkVersion

    @JvmStatic
    fun initialize(application: Application?,appId: String?, appToken:String?,extendParam: TextHolder? = null,simpleCallback: SimpleCallback?){
        initialize(application,appId, appToken, simpleCallback, extendParam)
    }

    @JvmStatic
    fun initialize(application: Application?,appId: String?, appToken:String?,simpleCallback: SimpleCallback?,extendParam: TextHolder? = null) {
        // Any exception from doInitialize is reported as failure code 2001, and setup steps that
        // already ran are not undone. For example, a null application makes the !! in doInitialize
        // throw a NullPointerException, which ends up here.
        try {
            // Initialization time is measured and logged only in debug builds. Otherwise
            // doInitialize is called directly.
            if (AppConfig.isDebug){
                val time = measureTimeMillis {
                    doInitialize(application,appId, appToken, simpleCallback, extendParam)
                }
                FLog.ct("initialize", "$time")
            }else{
                doInitialize(application,appId, appToken, simpleCallback, extendParam)
            }
        }catch (e: Exception){
            e.printStackTrace()
            simpleCallback?.onFailure(2001, "SDK initialization error")
            launchOnIo{
                EventTrack.trackInit("fail", "SDK initialization error")
            }
        }
    }

    @Throws(FlatInitializeFailError::class)
    private fun doInitialize(application: Application?,appId: String?, appToken:String?,simpleCallback: SimpleCallback?,extendParam: TextHolder? = null){
        launchOnIo{
            EventTrack.trackInit("start")
        }
        // Everything below uses the application context, so it is set before any of the later
        // setup steps.
        appContext = application!!.applicationContext
        this.appId = appId.orEmpty()
        this.appToken = appToken.orEmpty()
        sdkConfig = extendParam ?: TextHolder()
        SdkConfig.instance.initialize(this.appId, this.appToken, "", "")
        FLog.init()
        ContextInitializer.init(appContext)
        DownloadRequestFactory.getInstance().init(appContext)
        KoinInject.INSTANCE.init(application, SdkConfig.instance)
        FlatOMInit.getInstance()?.init()
        DeviceFixes.fixFinalizerWatchdog()
        initBroadcastReceiver()
        checkEnvironment()
        registerNetworkCallback()
        cleanTimeoutAd()
        appLifecycle()
        runTaskOnInitialize()
        // Runs as soon as the context is set, whatever the outcome of the check below, so the
        // images may be fetched even when initialization fails.
        appContext?.let { downloadImage(it) }
        // a failed check ends initialization with an error
        if (DeviceFixes.checkApplication(application,appId,appToken)){
            simpleCallback?.onFailure(2001, "SDK initialization error")
            launchOnIo{
                EventTrack.trackInit("fail", "SDK initialization error")
            }
            return
        }
        FLog.openLog("Flat SDK init success!")
        isInit = true
        launchOnIo {
            EventTrack.trackInit("suc")
        }
        simpleCallback?.onSuccess()
    }

    /**
     * Fetches three offline images on an IO coroutine, each one only when its file is not already
     * in the image cache directory. A download result is only logged, with its path on success or
     * its error on failure.
     */
    private fun downloadImage(context: Context){
        launchOnIo{
            val cacheDir = DataModule.fileManager.getImageCacheOffLineFileDir(context)
            val filePlanBig = File(cacheDir, "big_wheel.png")
            val filePlanCloud = File(cacheDir, "egg_machine.png")
            val filePlanClose = File(cacheDir, "exit_pic.jpg")
            if (!filePlanBig.exists()){
                val responseBig = DataModule.downloadManager.downloadImage(
                    "http://cdn.example/client/res/icons/big_wheel.png",
                    "big_wheel.png",cacheDir)
                if (responseBig.isSuccess){
                    responseBig.successValue?.let {
                        FLog.offlineAd("下载图片成功,地址:${it.path}")
                    }
                }else{
                    FLog.offlineAd("图片下载失败,url:${"big_wheel.png"} , msg: ${responseBig.getErrorOrNull()}")
                }
            }
            if (!filePlanCloud.exists()){
                val responseCloudEgg = DataModule.downloadManager.downloadImage(
                    "http://cdn.example/client/res/icons/egg_machine.png",
                    "egg_machine.png",cacheDir)
                if (responseCloudEgg.isSuccess){
                    responseCloudEgg.successValue?.let {
                        FLog.offlineAd("下载图片成功,地址:${it.path}")
                    }
                }else{
                    FLog.offlineAd("图片下载失败,url:${"egg_machine.png"} , msg: ${responseCloudEgg.getErrorOrNull()}")
                }
            }
            if (!filePlanClose.exists()){
                val responseDefault = DataModule.downloadManager.downloadImage(
                    "http://cdn.example/client/res/icons/exit_pic.jpg",
                    "exit_pic.jpg",cacheDir)
                if (responseDefault.isSuccess){
                    responseDefault.successValue?.let {
                        FLog.offlineAd("下载图片成功,地址:${it.path}")
                    }
                }else{
                    FLog.offlineAd("图片下载失败,url:${"exit_pic.jpg"} , msg: ${responseDefault.getErrorOrNull()}")
                }
            }
        }
    }

    /**
     * Unregisters netWorkReceiver only below Lollipop, because only that branch of
     * registerNetworkCallback registered it. Newer versions use ConnectionStateMonitor instead.
     */
    fun destroy(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            netWorkReceiver?.let { appContext?.unregisterReceiver(it) }
        }
        mPackageReceiver?.let { appContext?.unregisterReceiver(it) }
        mPackageReceiver = null
        // Drops every runnable and message still queued on the shared main-thread handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @JvmField
    var appContext: Context? = null

    /**
     * Created on first access with whatever appContext holds at that moment, so reading it before
     * initialize passes a null context.
     */
    @JvmStatic
    val proxy : VideoProxy by lazy {
        VideoProxy(appContext)
    }

    private var netWorkReceiver: NetworkChangeReceiver? = null
    private var mPackageReceiver: PackageInstallReceiver? = null
    private val networkStatusLock = Mutex()

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Any receiver from an earlier initialize is unregistered first, so repeated calls keep only
     * one receiver registered.
     */
    private fun initBroadcastReceiver() {
        // app install receiver
        mPackageReceiver?.let { appContext?.unregisterReceiver(it) }
        mPackageReceiver = PackageInstallReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry package: URIs, and without this scheme the filter would not
        // match them.
        filter.addDataScheme("package")
        appContext?.registerReceiver(mPackageReceiver, filter)
    }


    /**
     * The advertising id is requested only when the multibox check reports a single box. A
     * multibox result only sets the runtime flag.
     */
    private fun checkEnvironment(){
        launchOnIo {
            MultiBoxChecker.checkMultiBox(object : MultiBoxListener{
                override fun onSingleBox() {
                    DeviceInfo.requestAdvertisingId(appContext)
                }

                override fun onMultiBox() {
                    RunTimeVariate.INSTANCE.isMultiBox = true
                }

            })
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun registerNetworkCallback() {
        // The status listener is installed before monitoring starts, so changes reported once
        // monitoring is registered reach it.
        addRunnable()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appContext?.let {
                ConnectionStateMonitor.register(it)
            }
        } else {
            val filter = IntentFilter()
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            netWorkReceiver = NetworkChangeReceiver()
            netWorkReceiver?.let {
                appContext?.registerReceiver(it, filter)
            }
        }
        // When the network-permission setting is off, server connections are enabled straight
        // away.
        if (!AppConfig.addNetworkPermission){
            RunTimeVariate.INSTANCE.isEnableConnectToOurServer = true
        }
    }

    private fun addRunnable() {
        // Acts only on a change of availability. For example, if the stored value is false and
        // true arrives, it stores true, tracks the change and starts the restore tasks. Receiving
        // true again only logs that nothing changed.
        CoreModule.networkStatusRunner.statusListener = {
            if (it != RunTimeVariate.INSTANCE.isNetWorkAvailable) {
                RunTimeVariate.INSTANCE.isNetWorkAvailable = it
                EventTrack.trackNetworkEnable(it)
                if (it) {
                    launchOnIo{
                        // The mutex makes overlapping restore events run
                        // runTaskOnNetworkIsAvailable one at a time instead of in parallel.
                        networkStatusLock.withLock {
                            runTaskOnNetworkIsAvailable()
                        }
                    }
                    launchOnIo{
                        checkConnectEnableWhenNetworkRestored()
                    }
                    // 网络恢复
                    FLog.network("网络情况:网络可用")
                }else{
                    FLog.network("网络情况:网络不可用")
                }
            }else{
                FLog.network("网络情况:网络状态没有改变")
            }
        }
    }

    /**
     * Set on the first appLifecycle run and never cleared.
     */
    private var isAddObserver = false

    /**
     * Observes the whole process through ProcessLifecycleOwner, so resume and pause mean the app
     * as a whole entering the foreground or the background.
     */
    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onAppForeground() {
            FLog.line("APP展示前台")
            launchOnIo{
                checkConnectEnableWhenBackApp()
            }
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onAppBackground() {
            FLog.line("APP进入后台")
        }
    }

    private fun appLifecycle(){
        // Lifecycle observers must be added and removed on the main thread, which is why this runs
        // in launchOnMain.
        launchOnMain{
            if (!isAddObserver){
                ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
                isAddObserver = true
            }else{
                // On a later initialize the observer is removed and added again rather than added
                // twice. Re-adding replays events up to the current state, so onAppForeground can
                // fire again.
                ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
                ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
            }
        }
    }

    private fun reportTheTrackingUrlWhenTheNetworkIsRestored(){
        launchOnMain{
            AdManager.INSTANCE.adAction.reportTheTrackingUrlWhenTheNetworkIsRestored()
        }
    }

    private fun runTaskOnInitialize(){
        appContext?.let { checkGPEnName(it) }
    }

    fun runOffLineAdCacheTask(){
        DataModule.adCacheManager.loadCacheTask()
    }

    /**
     * The steps run in this order: pull config, push pending events, load the offline ad cache,
     * then report tracking URLs. An exception in any step is logged and skips the steps after it.
     */
    fun runTaskOnNetworkIsAvailable() {
        try {
            // The config pull is given an empty completion callback.
            DataModule.configRepository.pullConfigTask{ }
            DataModule.eventTrackRepository.pushWhenInit()
            automaticRunnable()
            reportTheTrackingUrlWhenTheNetworkIsRestored()
        } catch (e: Exception) {
            FLog.error(e, e.message, FLog.Level.ERROR)
        }
    }

    private fun cleanTimeoutAd() {
        launchOnIo {
            DataModule.adCacheManager.cleanTimeoutAd()
        }
    }

    /**
     * Reports the Play Store package's class and version name once per install, using a preference
     * flag. The flag is written only after tracking succeeds, so a missing package or other error
     * leaves it unset and the check runs again on the next initialize.
     */
    private fun checkGPEnName(context: Context){
        try {
            if (Prefs.getBoolean("check_gp_info",false)){
                return
            }
            val info = context.packageManager.getPackageInfo("com.android.vending", 0)
            val name = info.applicationInfo.className
            val versionName = info.versionName
            EventTrack.trackGPInfo(name,versionName)
            Prefs.putBoolean("check_gp_info",true)
        }catch (e: PackageManager.NameNotFoundException){
            FLog.error(e)
        }catch (e: Exception){
            FLog.error(e)
        }
    }


    private fun automaticRunnable(){
        runOffLineAdCacheTask()
    }

}
