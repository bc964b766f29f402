/*
 * Reports ad click and impression tracking URLs and opens ad targets such as deep links, the
 * browser, the store and an in-app web page. The runReport methods start the batch methods, which
 * check connectivity and whether OfflineAdConfig knows the ad unit. When there is no network and
 * the unit is unknown, URLs are queued in per-instance lists. Otherwise each URL goes through
 * reportClick or reportImp, which send it via the network client on Dispatchers.IO and record
 * start, success and failure events. Click URLs are also throttled by a timestamp cache, and
 * reportTheTrackingUrlWhenTheNetworkIsRestored drains both queues.
 */
package com.torrono.sdk.core.domain.ad

import android.content.Context
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.AdTracker
import com.torrono.sdk.core.domain.ad.common.InternalWebActivity
import app.ad.click.AppsLauncher
import ad.cache.OfflineAdConfig
import app.ad.player.PlaybackController
import app.net.http.NetworkClient
import app.net.model.Result2
import app.util2.NetworkUtil
import app.util2.TimeUtil
import app.util2.launchOnMain
import okhttp3.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.collection.LruCache
import java.net.URI
import java.net.URISyntaxException

/**
 * The injected client sends every tracker request made by reportClick and reportImp.
 */
internal class AdAction constructor(private val flatNet: NetworkClient) {

    /**
     * Maps a URL to the time its last report was allowed, keeping at most 50 URLs; an evicted URL
     * is treated as new the next time it arrives.
     */
    private val reportTrackersCache = LruCache<String, Long>(50)
    /**
     * Click trackers queued while offline, kept with their params until the replay method drains
     * them.
     */
    private val reportClickTrackersFailCache = mutableListOf<AdTracker>()
    private val reportImpTrackersFailCache = mutableListOf<AdTracker>()
    private val reportReqIdImpSet = HashSet<String>()
    /**
     * Codes that count as a successful report. A null response code never matches, so a failed
     * request always counts as failed, and so does any unlisted code such as 404.
     */
    private val codes = arrayListOf(200, 201, 202, 203, 204, 205, 206, 301, 302, 303, 304, 305, 307, 308)

    private fun getDomain(url: String): String {
        val domain: String
        try {
            val uri = URI(url)
            domain = if (uri.scheme == null || uri.host == null) url else uri.scheme + "://" + uri.host
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            return getIrregularDomain(url)
        }

        return domain
    }

    private fun getIrregularDomain(url: String): String {
        var domain = url
        try {
            val end = url.indexOf("/", url.indexOf("//") + 2)
            domain = url.substring(0, end)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return domain
    }

    suspend fun openAppByDeepLink(context: Context, url: String) = AppsLauncher.launchDeepLink(context, url)

    suspend fun openBrowser(context: Context, url: String) = AppsLauncher.openInBrowser(context, url)

    suspend fun openGP(context: Context, url: String) = AppsLauncher.launchGP(context, url)

    suspend fun openIntent(context: Context, url: String) = AppsLauncher.launchIntent(context, url)

    suspend fun openInternalWeb(
        context: Context,
        url: String,
        fileName: String,
        callback: PlaybackController? = null
    ): Result2<*> {
        // Set before launching so the web activity can read the callback; passing null replaces
        // any earlier listener.
        InternalWebActivity.listener = callback
        return AppsLauncher.openInternalWeb(context, fileName, url)
    }

    /**
     * 校验与缓存tracker链接
     *
     * @param url 原始上报链接
     * @return 封装后的 [Result2]，包含处理后的上报结果
     */
    suspend fun putReportTracker(url: String): Result2<Boolean> {
        // Returns true when the URL is unseen or was last allowed more than 2000 ms ago, and only
        // then refreshes its time. Example: allowed at 0 ms, false at 1500 ms with the time still
        // 0, true again at 2100 ms.
        val currentTS = TimeUtil.currentTimeMillis()
        val lastTS = reportTrackersCache.get(url)
        if (lastTS == null) {
            reportTrackersCache.put(url, currentTS)
            return Result2.success(true)
        } else if (currentTS - lastTS > 2000L) {
            reportTrackersCache.put(url, currentTS)
            return Result2.success(true)
        }
        return Result2.success(false)
    }
    /**
     * 上报点击（Click）追踪 URL
     *
     * @param url 点击追踪上报地址
     * @param moduleParams 附加参数
     * @return 包含上报结果的 [Result2]
     */
    suspend fun reportClick(url: String, moduleParams: Map<String, String>): Result2<Boolean> = withContext(Dispatchers.IO) {

        EventTrack.trackClickTracking("start", getDomain(url), data = moduleParams)
        val result = flatNet.requestWithClient(url)

        val okResponse = result.getSuccessValue()
        val code = okResponse?.code

        // Success needs both a successful request and a listed status code.
        if (result.isSuccess && codes.contains(code)) {
            EventTrack.trackClickTracking("suc", getDomain(url), code.toString(), data = moduleParams)
            FLog.adClicker("服务器回调-clickTrackers, 请求成功, url:$url")
            return@withContext Result2.success(true)
        } else {
            // Empty when the result carries no error, e.g. a response that arrived with an
            // unlisted code.
            val message = result.getErrorOrNull()?.let { it.message ?: it.toString() } ?: ""
            EventTrack.trackClickTracking("fail", url, code.toString(), message, moduleParams)
            FLog.adClicker("服务器回调-clickTrackers, 请求失败, url:$url")
            return@withContext Result2.failure("点击链请求失败！")
        }
    }

    /**
     * 批量处理点击追踪（Click）上报
     *
     * @param adUnitId 服务器广告位Id
     * @param list 链接集合
     * @param moduleParams 附加参数
     */
    suspend fun reportClickTrackers(adUnitId: String, list: List<String>?, moduleParams: Map<String, String>) {
        // A null or empty list is only recorded as an error and the method continues; forEach on
        // null does nothing.
        if (list == null) {
            EventTrack.trackClickTrackersError("data is null", moduleParams)
        } else if (list.isEmpty()) {
            EventTrack.trackClickTrackersError("list size is 0", moduleParams)
        }
        // 离线广告，无网不缓存追踪
        val isOff = OfflineAdConfig.instance.isKnownUnitId(adUnitId)
        // Known offline units skip queuing and are requested even without network. For other
        // units, each URL is queued with its params and nothing is sent.
        if (NetworkUtil.isNoNetwork(CoreModule.appContext) && isOff.not()) {
            list?.forEach {
                FLog.ad("无网缓存点击追踪链:$it")
                reportClickTrackersFailCache.add(AdTracker(it, moduleParams))
            }
            return
        }
        FLog.adClicker("服务器回调-clickTrackers, 请求开始 =============================================")
        list?.forEach {
            // Only URLs that pass the 2-second throttle are sent. The reportClick result is
            // ignored, so a failed request is not queued again.
            val putResult = putReportTracker(it)
            if (putResult.getSuccessValue() == true) {
                reportClick(it, moduleParams)
            }
        }
    }

    /**
     * 上报曝光（Impresssion）追踪 URL
     *
     * @param url 曝光上报地址
     * @param moduleParams 附加参数
     * @return 包含上报结果的 [Result2]
     */
    suspend fun reportImp(url: String, moduleParams: Map<String, String>): Result2<Boolean> = withContext(Dispatchers.IO) {
        EventTrack.trackImpTracking("start", getDomain(url), data = moduleParams)
        val result = flatNet.requestWithClient(url)

        val okResp = result.getSuccessValue()
        val code = okResp?.code

        if (result.isSuccess && codes.contains(code)) {
            EventTrack.trackImpTracking("suc", getDomain(url), code.toString(), data = moduleParams)
            FLog.adClicker("服务器回调-impTrackers, 请求成功, url:$url")
            return@withContext Result2.success(true)
        } else {
            val message = result.getErrorOrNull()?.let { it.message ?: it.toString() } ?: ""
            EventTrack.trackImpTracking("fail", url, code.toString(), message, moduleParams)
            FLog.adClicker("服务器回调-impTrackers, 请求失败, url:$url")
            return@withContext Result2.failure("展示链请求失败！")
        }
    }

    /**
     * 批量处理展示追踪（Impression）上报
     *
     * @param adUnitId 服务器广告位Id
     * @param list 链接集合
     * @param moduleParams 附加参数
     */
    suspend fun reportImpTrackers(adUnitId: String, list: List<String>?, moduleParams: Map<String, String>) {
        if (list == null) {
            EventTrack.trackImpTrackersError("data is null", moduleParams)
        } else if (list.isEmpty()) {
            EventTrack.trackImpTrackersError("list size is 0", moduleParams)
        }
        val isKnownUnitId = OfflineAdConfig.instance.isKnownUnitId(adUnitId)
        // 离线广告，无网不缓存追踪
        if (NetworkUtil.isNoNetwork(CoreModule.appContext) && isKnownUnitId.not()) {
            list?.forEach {
                FLog.ad("无网缓存曝光追踪链:$it")
                reportImpTrackersFailCache.add(AdTracker(it, moduleParams))
            }
            return
        }
        // Impressions skip the throttle; each URL is sent in turn and failures are not queued.
        list?.forEach { url ->
            // 展示追踪不需要校验，收到展示，就直接尝试上报
            reportImp(url, moduleParams)
        }
    }

    /**
     * Impressions are replayed before clicks. Each queue is emptied before its loop, even for
     * requests that later fail.
     */
    suspend fun reportTheTrackingUrlWhenTheNetworkIsRestored() {
        if (reportImpTrackersFailCache.isNotEmpty()) {
            // The copy taken before clearing keeps entries added during the suspended requests in
            // the queue for a later replay.
            val pendingImps = reportImpTrackersFailCache.toList()
            reportImpTrackersFailCache.clear()
            pendingImps.forEach {
                FLog.adClicker("网络恢复补打点-imp:" + it.url)
                reportImp(it.url, it.params)
            }
        }
        if (reportClickTrackersFailCache.isEmpty()) {
            return
        }
        val pendingClicks = reportClickTrackersFailCache.toList()
        reportClickTrackersFailCache.clear()
        // Replayed clicks bypass putReportTracker and the network check, so a failure here is
        // dropped rather than re-queued.
        pendingClicks.forEach {
            FLog.adClicker("网络恢复补打点-click:" + it.url)
            reportClick(it.url, it.params)
        }
    }

    /**
     * Starts the batch in a coroutine through launchOnMain and returns without waiting; the
     * requests switch to Dispatchers.IO inside reportClick.
     */
    fun runReportClickTrackers(adUnitId: String, list: List<String>?, moduleParams: Map<String, String>) {
        launchOnMain {
            reportClickTrackers(adUnitId, list, moduleParams)
        }
    }

    /**
     * Same as runReportClickTrackers, for impressions.
     */
    fun runReportImpTrackers(reqId: String, adUnitId: String, list: List<String>?, moduleParams: Map<String, String>) {
        launchOnMain {
            reportImpTrackers(adUnitId, list, moduleParams)
        }
    }

}
