package app.core

import app.config3.AppConfig
import app.util2.NetworkUtil
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.koin.RunTimeVariate.INSTANCE as RunTimeVariate
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.koin.DataModule
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * the status to lock get connect enable
 * lock: only one thread can access the next code
 * unlock: any thread can access the next code
 */
private val networkCallMutex = Mutex()
/**
 * Keeps doCheckConnectEnable to one run at a time; callers arriving meanwhile return rather than
 * wait.
 */
private val connectCheckMutex = Mutex()

//App回到前台下判断是否网络限制
suspend fun checkConnectEnableWhenBackApp() {
    if (NetworkUtil.isNetworkAvailable(CoreModule.appContext)) {
        FLog.network("网络限制:App回到前台下判断是否网络限制")
        doCheckConnectEnable()
    }
}

//当API获取成功下判断是否网络限制
suspend fun checkConnectEnableWhenNetworkCall() {
    //已经有api在调用当前方法，那么以当前的api为准，
    // 这个api调用的方法就不请求了checkConnectEnable了
    if (networkCallMutex.isLocked) return

    // The isLocked test and withLock are separate steps, so two callers passing the test together
    // run one after the other.
    networkCallMutex.withLock {
        FLog.network("网络限制:当API获取成功下判断是否网络限制")
        doCheckConnectEnable()
    }
}

//当API失败3次下判断是否网络限制
suspend fun checkConnectEnableWhenNetworkFailThreeTimes() {
    if (NetworkUtil.isOnlineToServer(CoreModule.appContext)) {
        FLog.network("网络限制:API失败3次下判断是否网络限制")
        doCheckConnectEnable()
    }
}

//网络恢复下判断是否网络限制
suspend fun checkConnectEnableWhenNetworkRestored() {
    FLog.network("网络限制:网络恢复下判断是否网络限制")
    doCheckConnectEnable()
}

//判断是否允许连接到服务器，并在状态改变时更新
suspend fun doCheckConnectEnable() {
    FLog.network("网络限制:判断前:isEnableConnectToOurServer:${RunTimeVariate.isEnableConnectToOurServer}")
    if (connectCheckMutex.isLocked) return

    connectCheckMutex.withLock {
        // Without the network permission setting the server is not asked and connecting is always
        // allowed.
        if (!AppConfig.addNetworkPermission) {
            RunTimeVariate.isEnableConnectToOurServer = true
            return@withLock
        }
        val result = DataModule.flatNet.checkConnectEnable()
        // A null result leaves the current flag as it is.
        val responseResult = result.requestResult() as Boolean? ?: return@withLock
        if (RunTimeVariate.isEnableConnectToOurServer != responseResult) {
            // The event is tracked only when the value changes.
            EventTrack.trackIsEnableConnectToOurServer(responseResult)
            RunTimeVariate.isEnableConnectToOurServer = responseResult
            FLog.network("网络限制:判断后:isEnableConnectToOurServer:${RunTimeVariate.isEnableConnectToOurServer}")
            if (responseResult) {
                FLog.network("网络限制:APP网络限制解除")
            } else {
                FLog.network("网络限制:APP网络限制")
            }
        } else {
            FLog.network("网络限制:没有改变")
        }
    }
}
