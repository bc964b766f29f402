/*
 * Drives the display of one interstitial ad. bind stores the ad content, fills the OM session's
 * verification fields and copies display settings, and must run first because every tracking call
 * builds its parameters from that content. Loading is reported by reportLoadStart, followed by
 * onHtmlLoaded or reportLoadFailure, which measure elapsed time from the start stamp;
 * scheduleTimeout arms a 5-second main-thread task that cancelTimeout removes. The injected flag
 * lets injectScript and startOmNativeSession act at most once, and requested lets requestMoreApps
 * fire once. RewardListener callbacks go to the outer listener or, when none is set, record an
 * event without one.
 */
package ad.widget

import android.content.Context
import android.webkit.WebView
import app.ad.AdRequest2
import app.ad.InterstitialAdLoader
import app.ad.params.RequestParams
import ad.banner.view.VideoAdView
import ad.support.CollectionUtils
import com.torrono.sdk.FlatAdSDK
import com.torrono.sdk.channel.channel.cylalix.action.FlatInterstitialAction
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.data.model.old.Image
import t.n.a.ads.RewardListener
import lib.ads.sdk.omsdk.model.session.AdSessionRequest

/**
 * 插屏广告展示组件，负责管理广告展示生命周期（事件追踪、OM SDK 会话、Endpage 逻辑等）。
 */
class InterstitialAd2(viewId: String) : RewardListener {

     val slotId = viewId

    lateinit var adContent: AdContent

    var loadMode: String? = null

    var resourceType: String? = null

    var timedOut: Boolean = false

    var timeoutCallback: (() -> Unit)? = null

    private var startTime: Long = 0

    var endCardShown: Boolean = false

    var autoPlay: Boolean = false

     var listener: RewardListener? = null

    private var injected: Boolean = false

    var action: FlatInterstitialAction? = null

    /**
     * Runs on the main handler 5 seconds after scheduleTimeout unless cancelTimeout removes it
     * first. It marks the load as timed out and sets loadMode to "error", which keeps
     * requestMoreApps from firing, before invoking the stored callback.
     */
    private val timeoutTask = Runnable {
        timedOut = true
        loadMode = "error"
        timeoutCallback?.invoke()
    }

    var trackingId: String = ""

    private var requested: Boolean = false

    private val omSession = AdSessionRequest()

    /**
     * Starts at 5 and is overwritten by bind with the value from the ad content.
     */
    var endpageSkipAfter = 5

    var showType: String = ""

    var ready = false

    /**
     * Must run before any tracking call, because the tracking parameters read the lateinit
     * adContent. A missing cylaLixInfo is only reported, and the OM session then gets empty strings.
     */
    fun bind(adContent: AdContent, action: FlatInterstitialAction?) {
        this.adContent = adContent
        if (adContent.cylaLixInfo == null) {
            EventTrack.trackParseError("interstitial", "omsdkinfo is null", data = buildTrackingParams())
        }
        omSession.setVendorKey(adContent.cylaLixInfo?.vendorKey ?: "")
        omSession.setVerificationParameters(adContent.cylaLixInfo?.verificationParameters ?: "")
        omSession.setVerifyUrl(adContent.cylaLixInfo?.verifyUrl ?: "")
        this.action = action
        showType = adContent.showType
        endpageSkipAfter = adContent.endpageSkipAfter
        adContent.isLandscape = adContent.image?.let { isLandscape(it) } ?: false
    }

    /**
     * Replaces any earlier callback. Posting again queues the same Runnable a second time, and
     * removeCallbacks in cancelTimeout drops every pending post of it.
     */
    fun scheduleTimeout(callback: () -> Unit) {
        timeoutCallback = callback
        FlatAdSDK.mainHandler.postDelayed(timeoutTask, 5_000L)
    }

    fun cancelTimeout() {
        FlatAdSDK.mainHandler.removeCallbacks(timeoutTask)
    }

    /**
     * Later reports measure durations from this stamp; without this call startTime stays 0 and the
     * durations equal the current epoch milliseconds.
     */
    fun reportLoadStart() {
        startTime = System.currentTimeMillis()
        EventTrack.trackAdResPullHtml("start", "html", 0, "", trackingId, buildTrackingParams())
        EventTrack.trackAdDrawHtml("start", "html", 0, "", trackingId, buildTrackingParams())
        // The HTML-named events are always sent, but the generic pull and draw events only when
        // resourceType is exactly "html"; null or "static" sends just the first two.
        if (resourceType == "html") {
            EventTrack.trackAdResPull("start", "html", 0, "", buildTrackingParams())
            EventTrack.trackAdDraw("start", "html", 0, "", buildTrackingParams())
        }
    }

    /**
     * Each event recomputes its elapsed time, so the durations can differ by a millisecond; a null
     * msg is sent as an empty string.
     */
    fun reportLoadFailure(msg: String?) {
        EventTrack.trackAdResPullHtml(
            "fail", "html",
            System.currentTimeMillis() - startTime, msg ?: "",
            trackingId, buildTrackingParams(),
        )
        EventTrack.trackAdDrawHtml(
            "fail", "html",
            System.currentTimeMillis() - startTime, msg ?: "",
            trackingId, buildTrackingParams(),
        )
        if (resourceType == "html") {
            EventTrack.trackAdResPull(
                "fail", "html",
                System.currentTimeMillis() - startTime, msg ?: "",
                buildTrackingParams(),
            )
            EventTrack.trackAdDraw(
                "fail", "html",
                System.currentTimeMillis() - startTime, msg ?: "",
                buildTrackingParams(),
            )
        }
        // Marks the load as ended, the same as the timeout task does.
        timedOut = true
    }

    fun onHtmlLoaded(webView: WebView?) {
        // The HTML OM session is created only when both action and webView are non-null, and the
        // success events are sent either way.
        action?.let { webView?.let { wv -> it.createHtmlSession(wv, autoPlay) } }
        EventTrack.trackAdResPullHtml(
            "suc", "html",
            System.currentTimeMillis() - startTime, "",
            trackingId, buildTrackingParams(),
        )
        EventTrack.trackAdDrawHtml(
            "suc", "html",
            System.currentTimeMillis() - startTime, "",
            trackingId, buildTrackingParams(),
        )
        if (resourceType == "html") {
            EventTrack.trackAdResPull(
                "suc", "html",
                System.currentTimeMillis() - startTime, "",
                buildTrackingParams(),
            )
            EventTrack.trackAdDraw(
                "suc", "html",
                System.currentTimeMillis() - startTime, "",
                buildTrackingParams(),
            )
        }
    }

    /**
     * The first call returns the action's injected HTML, or the input unchanged when action is
     * null. Every later call, and any call made after an OM session start has set injected,
     * returns html untouched.
     */
    fun injectScript(context: Context, html: String): String {
        if (injected) return html
        injected = true
        return action?.getInjectScriptHtml(context, html) ?: html
    }

    /**
     * Shares the injected flag with injectScript, so after HTML injection no native session
     * starts, and the reverse also holds.
     */
    fun startOmNativeSession() {
        if (injected) return
        injected = true
        action?.createOmNativeEvent(omSession)
    }

    /**
     * Sets injected without checking it, so a video session always starts and then blocks
     * injectScript and startOmNativeSession. The progress tracker handed back by the action goes
     * to mediaView.
     */
    fun startOmVideoSession(mediaView: VideoAdView) {
        injected = true
        action?.createOmVideoEvent(omSession) { mediaView.setProgressTracker(it) }
    }

    fun loadAndShow() {
        action?.let {
            it.setResourceLoad(true)
            it.loadAndImp()
        }
    }

    fun startPlayback() {
        action?.let {
            it.setPlayer(true)
            it.doAdEventLoad()
        }
    }

    /**
     * Acts at most once per instance, only after ready is set and while loadMode is "static"; a
     * timeout (loadMode "error") blocks it for good. requested is set before the request goes out,
     * so a failed request is not retried.
     */
    fun requestMoreApps(context: Context, callback: (List<AdContent>) -> Unit) {
        if (!ready || requested || loadMode != "static") return
        requested = true
        val params = buildRequestParams()
        val tagId = adContent.moreAppTagId
        val adType = adContent.adType
        AdRequest2(context, tagId, adType).request(
            params,
            InterstitialMoreAppsListener(callback),
        )
    }

    /**
     * Needs bind to have run, because it reads adContent to drop this ad's entry from the loader's
     * shared listener map.
     */
    fun destroy() {
        action?.destroyAction()
        listener = null
        InterstitialAdLoader.listenerMap.remove(adContent.listenerId)
    }

    /**
     * An empty list counts as landscape; otherwise the first image decides, for example w 1280, h
     * 720 gives 720 ≤ 1280, so landscape, and a square image is landscape too.
     */
    private fun isLandscape(image: List<Image>): Boolean {
        return CollectionUtils.isEmpty(image) || image[0].h <= image[0].w
    }

    private fun buildTrackingParams(): Map<String, String> {
        // slotId.toInt() throws NumberFormatException for a non-numeric viewId, so every tracking
        // call depends on a numeric slot id.
        return RequestParams.buildAdEventParams("interstitial", adContent, slotId.toInt())
    }

    private fun buildRequestParams(): Map<String, String?> {
        // A null category or tag id is sent as an empty string.
        return hashMapOf<String, String?>().apply {
            put("refer_cate", adContent.appCategory ?: "")
            put("unitid", adContent.moreAppTagId ?: "")
        }
    }

    /**
     * Calls the action's clickAction before forwarding. The ?: branch runs only when listener is
     * null, since the forwarded call returns Unit.
     */
    override fun onAdShow() {
        action?.clickAction()
        listener?.onAdShow() ?: EventTrack.trackWithoutListener("onAdClick", "interstitial")
    }

    override fun onAdError(code: Int, message: String?) {
        listener?.onAdError(code, message)
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    override fun onAdClose() {
        // Removes the map entry before forwarding, so it is gone even when no listener is set.
        InterstitialAdLoader.listenerMap.remove(adContent.listenerId)
        listener?.onAdClose() ?: EventTrack.trackWithoutListener("onAdClose", "interstitial")
    }

    override fun onRewardVerify() {
        listener?.onRewardVerify() ?: EventTrack.trackWithoutListener("onAdExposure", "interstitial")
    }

    override fun onRewardError(code: Int, message: String?) {
        listener?.onRewardError(code, message)
            ?: EventTrack.trackWithoutListener("onRenderFail", "interstitial")
    }

    private class InterstitialMoreAppsListener(
        private val callback: (List<AdContent>) -> Unit,
    ) : AdRequest2.Callback {

        override fun onAdsLoaded(list: List<AdContent>?) {
            // A null list is dropped, so the callback runs only with a loaded list, which may be
            // empty.
            list?.let { callback(it) }
        }
    }
}
