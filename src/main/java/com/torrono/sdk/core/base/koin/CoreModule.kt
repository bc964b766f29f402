package com.torrono.sdk.core.base.koin

import android.app.Application
import android.content.Context
import app.callback.ProgressListener
import app.callback.ToastShower
import app.config3.SdkConfig
import app.network.queue.NetworkStatusQueue
import app.network.queue.NetworkStatusRunner
import com.torrono.sdk.core.base.router.FlatRouter

/** The SDK's core objects, set up once by KoinInject when FlatAdSDK initialises. */
object CoreModule {
    lateinit var appContext: Context
    lateinit var sdkConfigure: SdkConfig
    val flatRouter: FlatRouter get() = FlatRouter.INSTANCE
    val runTimeVariate: RunTimeVariate get() = RunTimeVariate.INSTANCE
    val networkStatusQueue by lazy { NetworkStatusQueue() }
    val networkStatusRunner by lazy { NetworkStatusRunner(networkStatusQueue) }
    val toast: ProgressListener by lazy { ToastShower() }

    @Volatile
    var isInitialized = false
        private set

    fun init(application: Application, sdkConfig: SdkConfig) {
        appContext = application.applicationContext
        sdkConfigure = sdkConfig
        networkStatusRunner.init()
        isInitialized = true
    }
}
