/*
 * Drives one rewarded video ad. bind stores the content and fills the OM session's verification
 * fields, and must run before any tracking call or requestMoreApps because both read that content.
 * Load reporting follows the same flow: reportLoadStart stamps startTime, and onHtmlLoaded or
 * reportLoadFailure report the elapsed time from it. There is no timeout task and no injected
 * flag, so injectScript and the OM video session act on every call. VideoAdListener callbacks go
 * to the outer listener or record an event without one, and onAdClose and destroy remove the
 * listener id from PlatformAdListener.activeListeners.
 */
package ad.widget

import android.content.Context
import android.webkit.WebView
import app.ad.AdRequest2
import app.ad.InterstitialAdLoader
import app.ads.core.ad.PlatformAdListener
import app.ad.params.RequestParams
import ad.banner.view.VideoAdView
import ad.support.CollectionUtils
import com.torrono.sdk.channel.channel.cylalix.action.FlatRewardAction
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.data.model.old.Image
import t.n.a.ads.VideoAdListener
import lib.ads.sdk.omsdk.model.session.AdSessionRequest

/**
 * 激励视频广告展示组件，包含视频会话管理、OM SDK 跟踪及追加广告（More Apps）请求。
 */
class RewardAd2(viewId: String) : VideoAdListener {

    /**
     * Stays 0 until reportLoadStart runs, so earlier reports give durations equal to the current
     * epoch milliseconds.
     */
    var startTime: Long = 0

    var resourceType: String? = null

    var ready = false

    /**
     * Set once by requestMoreApps and never reset.
     */
    var requested = false

    var loadMode: String? = null

    var endCardShown = false

    lateinit var adContent: AdContent

    var action: FlatRewardAction? = null

    val slotId = viewId

    var listener: VideoAdListener? = null

    var trackingId: String = ""

    var showType: String = ""

    private val omSession = AdSessionRequest()

    /**
     * Must run before any tracking call, because the tracking parameters read the lateinit
     * adContent. A missing cylaLixInfo is only reported, and the OM session then gets empty strings.
     */
    fun bind(adContent: AdContent, action: FlatRewardAction?) {
        this.adContent = adContent
        if (adContent.cylaLixInfo == null) {
            EventTrack.trackParseError("reward", "omsdkinfo is null", data = buildTrackingParams())
        }
        omSession.setVendorKey(adContent.cylaLixInfo?.vendorKey ?: "")
        omSession.setVerificationParameters(adContent.cylaLixInfo?.verificationParameters ?: "")
        omSession.setVerifyUrl(adContent.cylaLixInfo?.verifyUrl ?: "")
        this.action = action
        showType = adContent.showType
        val endpageSkipAfter = adContent.endpageSkipAfter
        // A null image list gives false; an empty one gives true through isLandscape.
        adContent.isLandscape = adContent.image?.let { isLandscape(it) } ?: false
    }

    fun reportLoadStart() {
        startTime = System.currentTimeMillis()
        EventTrack.trackAdResPullHtml("start", "html", 0, "", trackingId, buildTrackingParams())
        EventTrack.trackAdDrawHtml("start", "html", 0, "", trackingId, buildTrackingParams())
        if (resourceType == "html") {
            EventTrack.trackAdResPull("start", "html", 0, "", buildTrackingParams())
            EventTrack.trackAdDraw("start", "html", 0, "", buildTrackingParams())
        }
    }

    /**
     * Sends only events and changes no state; a null msg becomes an empty string.
     */
    fun reportLoadFailure(msg: String?) {
        EventTrack.trackAdResPullHtml("fail", "html", System.currentTimeMillis() - startTime, msg ?: "", trackingId, buildTrackingParams())
        EventTrack.trackAdDrawHtml("fail", "html", System.currentTimeMillis() - startTime, msg ?: "", trackingId, buildTrackingParams())
        if (resourceType == "html") {
            EventTrack.trackAdResPull("fail", "html", System.currentTimeMillis() - startTime, msg ?: "", buildTrackingParams())
            EventTrack.trackAdDraw("fail", "html", System.currentTimeMillis() - startTime, msg ?: "", buildTrackingParams())
        }
    }

    fun onHtmlLoaded(webView: WebView?) {
        // The session is created only when both action and webView are non-null, and no autoPlay
        // value is passed.
        action?.let { act -> webView?.let { act.createHtmlSession(it) } }
        EventTrack.trackAdResPullHtml("suc", "html", System.currentTimeMillis() - startTime, "", trackingId, buildTrackingParams())
        EventTrack.trackAdDrawHtml("suc", "html", System.currentTimeMillis() - startTime, "", trackingId, buildTrackingParams())
        if (resourceType == "html") {
            EventTrack.trackAdResPull("suc", "html", System.currentTimeMillis() - startTime, "", buildTrackingParams())
            EventTrack.trackAdDraw("suc", "html", System.currentTimeMillis() - startTime, "", buildTrackingParams())
        }
    }

    /**
     * Injects again on every call; with a null action the html comes back unchanged.
     */
    fun injectScript(context: Context, html: String): String {
        return action?.getInjectScriptHtml(context, html) ?: html
    }

    /**
     * Loads the ad event before setting play to true; a null action makes both calls do nothing.
     */
    fun startPlayback() {
        action?.doAdEventLoad()
        action?.setPlay(true)
    }

    fun startOmVideoSession(mediaView: VideoAdView) {
        // The progress tracker handed back by the action goes to mediaView.
        action?.createOmVideoEvent(omSession) { mediaView.setProgressTracker(it) }
    }

    /**
     * Acts at most once, only when ready is set and loadMode is "static"; requested is set before
     * the request, so a failed request is not retried.
     */
    fun requestMoreApps(context: Context, callback: (List<AdContent>) -> Unit) {
        if (!ready || requested || loadMode != "static") return
        requested = true
        val params = buildRequestParams()
        val tagId = adContent.moreAppTagId
        val adType = adContent.adType
        AdRequest2(context, tagId, adType).request(
            params,
            RewardMoreAppsListener(callback),
        )
    }

    /**
     * Needs bind to have run, because it reads adContent.listenerId.
     */
    fun destroy() {
        action?.destroyAction()
        listener = null
        PlatformAdListener.activeListeners.remove(adContent.listenerId)
    }

    override fun onAdStart() {
        // The ?: fallback records an event only when no listener is set.
        listener?.onAdStart() ?: EventTrack.trackWithoutListener("onAdExposure", "reward")
    }

    override fun onAdClose() {
        // Removes the entry before forwarding, so it is dropped even without a listener.
        PlatformAdListener.activeListeners.remove(adContent.listenerId)
        listener?.onAdClose() ?: EventTrack.trackWithoutListener("onAdClose", "reward")
    }

    override fun onAdEnd() {
        listener?.onAdEnd() ?: EventTrack.trackWithoutListener("onUserEarnedReward", "reward")
    }

    override fun onAdSkip() {
        listener?.onAdSkip() ?: EventTrack.trackWithoutListener("onAdFailedToShow", "reward")
    }

    override fun onAdShow() {
        // Triggers the action's clickAction before forwarding the callback.
        action?.clickAction()
        listener?.onAdShow() ?: EventTrack.trackWithoutListener("onAdClick", "reward")
    }

    override fun onAdError(code: Int, message: String?) {
        listener?.onAdError(code, message)
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    private fun isLandscape(image: List<Image>): Boolean {
        // An empty list counts as landscape; otherwise the first image decides, for example w 720,
        // h 1280 gives 1280 > 720, so portrait.
        return CollectionUtils.isEmpty(image) || image[0].h <= image[0].w
    }

    private fun buildTrackingParams(): Map<String, String> {
        // Throws NumberFormatException when viewId is not numeric, which every tracking call
        // depends on.
        return RequestParams.buildAdEventParams("reward", adContent, slotId.toInt())
    }

    private fun buildRequestParams(): Map<String, String?> {
        // A null category or tag id is sent as an empty string.
        return hashMapOf<String, String?>().apply {
            put("refer_cate", adContent.appCategory ?: "")
            put("unitid", adContent.moreAppTagId ?: "")
        }
    }

    private class RewardMoreAppsListener(
        private val callback: (List<AdContent>) -> Unit,
    ) : AdRequest2.Callback {

        override fun onAdsLoaded(list: List<AdContent>?) {
            // A null list is ignored, so the callback only ever receives a loaded list.
            list?.let { callback(it) }
        }
    }
}
