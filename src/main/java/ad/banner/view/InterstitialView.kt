/*
 * A full-screen interstitial ad that shows a static image, a video or an HTML page, and can move
 * from one stage to the next, keeping the close button hidden until a per-stage countdown or
 * timeout runs out. renderAd binds the content to the controller and the portrait or landscape
 * layout, then showAd picks a stage from controller.showType. Media-view callbacks
 * (onVideoProgress, onVideoComplete, onVideoError) and web callbacks (onStart, onFinish, onError)
 * report impressions, set controller.loadMode and start countdowns. handleCloseClick reads
 * loadMode to decide whether to switch stage or finish the host Activity. countdown,
 * controller.timedOut and clearedOnce are shared by all these paths.
 */
package ad.banner.view

import ad.sdk.core.callback.AdViewCallback
import ad.widget.InterstitialAd2
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.selbelix.R
import app.ad.callback.DownloadListener
import app.ad.callback.ResultCallback
import app.ad.params.RequestParams.buildAdEventParams
import t.n.a.ads.AdListener2
import t.n.a.ads.RewardListener
import com.torrono.sdk.FlatAdSDK
import com.torrono.sdk.channel.channel.cylalix.action.FlatInterstitialAction
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.domain.ad.AdWebView
import com.torrono.sdk.ui.view.AdInfoView
import com.torrono.sdk.ui.view.AdMediaView
import com.torrono.sdk.ui.view.AdMoreAppView
import com.torrono.sdk.ui.view.RatingBar

class InterstitialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView2(context, attrs, defStyleAttr), View.OnClickListener, AdViewCallback,
    DownloadListener {
    private var adContainer: View? = null
    private var mediaContainer: AdMediaView? = null
    private var mediaView: AdMediaView? = null
    private var infoView: AdInfoView? = null
    private var webContainer: ViewGroup? = null
    private var webView: AdWebView? = null
    private var skipView: View? = null
    private var moreAppView: AdMoreAppView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var ratingContainer: View? = null
    private var ratingBar: RatingBar? = null
    private var ctaView: TextView? = null

    /**
     * Seconds left before the close button appears; it is kept across refreshView so prepareView
     * can resume from it.
     */
    private var countdown: Int = 0
    /**
     * Set by the first startCountdown, and never cleared in this class; prepareView restarts
     * ticking only when it is set.
     */
    private var countingDown: Boolean = false
    private var firstResume: Boolean = true
    /**
     * Makes hideVideoCover act only once, whether it is reached from video completion or from the
     * close button.
     */
    private var videoPending: Boolean = true

    private val controller = InterstitialAd2(id.toString())

    // Ticks once per second; when it reaches zero the close button becomes available.
    private val countdownTask = object : Runnable {
        // Each run posts the next tick before decrementing, so startCountdown(3) goes 3→2 at once,
        // 2→1 after 1s, 1→0 after 2s, and shows the close button after 3s.
        override fun run() {
            if (countdown > 0) {
                FlatAdSDK.mainHandler.postDelayed(this, 1_000L)
                countdown -= 1
            } else {
                controller.timedOut = true
                skipView?.visibility = View.VISIBLE
            }
        }
    }

    init {
        // The layout is inflated here, but its views are only looked up in populateViews, because
        // the portrait or landscape branch depends on the ad content.
        adUnitType = "interstitial"
        FrameLayout.inflate(context, R.layout.flat_interstitial, this)

    }

    /**
     * Called through the media view's state listener set in showMedia; it cancels the load timeout
     * from showVideoAd, reports the impression and starts the skip countdown from
     * adContent.skipAfter.
     */
    override fun onVideoProgress(totalDuration: Long) {
        controller.onRewardVerify()
        controller.cancelTimeout()
        controller.startPlayback()
        controller.loadMode = "video"
        reportImpression()
        startCountdown(adContent.skipAfter)
    }

    override fun onAdError(errorCode: Int, errorMessage: String?) {
        controller.onRewardError(errorCode,errorMessage)
    }


    /**
     * Pauses the video and stops further countdown ticks, but leaves countdown as it is so that
     * prepareView can carry on from the same value.
     */
    override fun refreshView() {
        mediaView?.mediaView?.pause()
        FlatAdSDK.mainHandler.removeCallbacks(countdownTask)
    }

    override fun renderAd(ad: AdContent?) {
        // Null content is only logged; nothing is bound or shown.
        if (ad == null) {
            FLog.openLogError("Interstitial Ad null data!")
            return
        }
        setAdContent(ad)
        showAd()
    }

    override fun setAdContent(adContent: AdContent) {
        // super runs first so that adContent is set before the controller and populateViews read
        // it.
        super.setAdContent(adContent)
        controller.bind(adContent, FlatInterstitialAction.Companion.a(this))
        populateViews()
    }

    override fun setAdListener(listener: AdListener2?) {
        // The listener must be a RewardListener or null, because any other type makes this cast
        // throw ClassCastException.
        controller.listener = listener as RewardListener?
    }

    /**
     * The close is allowed only after the countdown or timeout has set timedOut and a stage has
     * set clearedOnce.
     */
    override fun canShowClose(): Boolean = controller.timedOut && clearedOnce

    /**
     * A web load failure makes the close button available at once instead of waiting for a
     * countdown.
     */
    override fun onError(error: String?) {
        controller.reportLoadFailure(error)
        clearedOnce = true
        controller.timedOut = true
        skipView?.visibility = View.VISIBLE
    }

    override fun onStart() {
        controller.reportLoadStart()
    }

    /**
     * On every resume after the first, an active countdown gets one extra second because posting
     * the task decrements at once; paused at 2, it becomes 3 and the immediate tick brings it back
     * to 2. The more-apps result hides the description whenever a rating bar was bound.
     */
    override fun prepareView() {
        mediaView?.mediaView?.resume()
        if (!firstResume && countingDown) {
            countdown += 1
            FlatAdSDK.mainHandler.post(countdownTask)
        }
        firstResume = false
        controller.requestMoreApps(context) {
            moreAppView?.setDate(it)
            if (ratingBar != null) {
                descView?.visibility = View.GONE
            }
        }
    }

    override fun markDestroyed() {
        // The media player, web view and controller are released after the base class marks the
        // view destroyed.
        super.markDestroyed()
        mediaView?.mediaView?.release()
        webView?.destroy()
        controller.destroy()
    }

    override fun onClick(v: View?) {
        // The layout containers and the video media count as ad clicks; only the close view leads
        // to the close flow.
        when (v?.id) {
            R.id.flat_landscape_layout, R.id.flat_portrait_layout, R.id.flat_video_media -> handleAdClick()
            R.id.flat_close -> handleCloseClick()
        }
    }

    override fun onRenderSuccess(botmImg: Drawable?) {
        // Only the static type is verified and reported here, because video and HTML report their
        // impressions from onVideoProgress and onFinish. A BitmapDrawable is used as the blurred
        // background of both media views, and any other drawable is ignored.
        if (adContent.showType == "static") {
            controller.onRewardVerify()
            controller.loadAndShow()
            reportImpression()
        }
        if (botmImg is BitmapDrawable) {
            mediaContainer?.setBgFuzzy(botmImg.bitmap)
            mediaView?.setBgFuzzy(botmImg.bitmap)
        }
    }

    private fun handleAdClick() {
        // controller.onAdShow runs only when handleClick returns a result; controller.ready is set
        // straight after the call, whether or not that happens.
        handleClick(object : ResultCallback {
            override fun onResult(result: String) {
                controller.onAdShow()
            }
        })
        controller.ready = true
    }

    private fun handleCloseClick() {
        // Taps are ignored until a countdown, timeout or error has set timedOut.
        if (!controller.timedOut) return
        EventTrack.trackClose(buildAdEventParams("interstitial", adContent, id))
        refreshView()
        when (controller.loadMode) {
            "static" -> {
                controller.onAdClose()
                (context as Activity).finish()
            }
            "video" -> {
                // After a video, the static cover is shown. With neither VAST HTML nor an h5 link
                // the ad stays static and may be closed on the next tap; otherwise loadHtml runs,
                // and it loads h5Link in place of the HTML when one is set.
                hideVideoCover()
                if (TextUtils.isEmpty(adContent.htmlVastCode) && TextUtils.isEmpty(adContent.h5Link)) {
                    clearedOnce = true
                    controller.loadMode = "static"
                } else {
                    loadHtml(adContent, adContent.htmlVastCode)
                }
            }

            "html" -> {
                // An HTML stage with an image falls back to the static image: the click URL stored
                // by the web click callback in loadHtml is cleared, the web container is hidden
                // and showMedia starts a new countdown. Without an image the ad closes.
                if (!TextUtils.isEmpty(adContent.firstImageUrl)) {
                    adContent.htmlClickUrl = ""
                    webContainer?.visibility = View.GONE
                    showMedia(adContent, true)
                    controller.loadMode = "static"
                    clearedOnce = true
                    infoView?.visibility = View.GONE
                } else {
                    controller.onAdClose()
                    (context as Activity).finish()
                }
            }

            "error" -> {
                controller.onAdClose()
                (context as Activity).finish()
            }
        }
    }

    override fun onFinish() {
        // Only an ad whose own type is HTML is verified and reported here; an HTML end card after
        // a video was already reported in onVideoProgress. With no image there is no later stage,
        // so the close can be allowed.
        if (adContent.showType == "html") {
            controller.onRewardVerify()
            reportImpression()
        }
        startCountdown(adContent.skipAfter)
        controller.cancelTimeout()
        controller.loadMode = "html"
        reportMidpointImpression()
        if (TextUtils.isEmpty(adContent.firstImageUrl)) {
            clearedOnce = true
        }
        controller.onHtmlLoaded(webView)
    }

    override fun onVideoError() {
        controller.timedOut = true
        skipView?.visibility = View.VISIBLE
    }

    /**
     * An HTML end card is shown when VAST HTML exists; otherwise the static image is shown with
     * the end-page countdown.
     */
    override fun onVideoComplete() {
        hideVideoCover()
        if (!TextUtils.isEmpty(adContent.htmlVastCode)) {
            loadHtml(adContent, adContent.htmlVastCode)
        } else {
            controller.loadMode = "static"
            startCountdown(controller.endpageSkipAfter)
            clearedOnce = true
        }
    }

    private fun hideVideoCover() {
        if (videoPending) {
            videoPending = false
            mediaView?.hide()
            infoView?.visibility = View.GONE
            showMedia(adContent, true)
        }
    }

    fun showAd() {
        // Unsupported types are logged and nothing is shown; "vast" and "video" both use the video
        // path.
        if (!isSupportedType(controller.showType)) {
            FLog.openLogError("Interstitial show type is null or empty! , showType :${controller.showType}")
            return
        }

        when (controller.showType) {
            "static" -> showStaticAd()
            "vast", "video" -> showVideoAd()
            "html" -> showHtmlAd()
        }
    }

    private fun showHtmlAd() {
        showType = "html"
        controller.resourceType = "html"
        // A null html body is loaded as an empty string. The timeout shows the close button if
        // onFinish never cancels it.
        loadHtml(adContent, adContent.html ?: "")
        controller.scheduleTimeout {
            controller.timedOut = true
            skipView?.visibility = View.VISIBLE
        }
    }

    private fun showVideoAd() {
        showType = "video"
        controller.resourceType = "video"
        showMedia(adContent, false)
        // onVideoProgress cancels this timeout once playback is under way; if it never does, the
        // timeout shows the close button.
        controller.scheduleTimeout {
            controller.timedOut = true
            skipView?.visibility = View.VISIBLE
        }
    }

    private fun showStaticAd() {
        showType = "static"
        controller.resourceType = "static"
        showMedia(adContent, true)
    }

    private fun bindViews(containerId: Int, mediaId: Int, detailId: Int) {
        // adContainer and container come from the same id, so the touch listener and the click
        // listener are set on the same view.
        adContainer = findViewById(containerId)
        adContainer?.let { setTouchListener(it) }
        val container: View = findViewById(containerId)
        container.visibility = View.VISIBLE
        container.setOnClickListener(this)
        mediaContainer = findViewById(mediaId)
        val detailView = findViewById<View>(detailId)
        secondaryImageView = detailView.findViewById(R.id.flat_icon)
        titleView = detailView.findViewById(R.id.flat_title)
        descView = detailView.findViewById(R.id.flat_desc)
        ctaView = detailView.findViewById(R.id.flat_button)
        ratingContainer = detailView.findViewById(R.id.flat_rating_layout)
    }

    private fun initCloseView() {
        skipView = findViewById(R.id.flat_close)
        skipView?.setOnClickListener(this)
        // The close view stays hidden until a countdown ends or an error makes it visible.
        skipView?.visibility = View.GONE
        skipView?.findViewById<TextView>(R.id.flat_close_text)?.visibility = View.GONE
    }

    private fun populateViews() {
        initCloseView()
        // These views must be bound before the texts below are set, otherwise the safe calls skip
        // them. An empty adBtn falls back to "Install".
        setupInfoViews()

        mediaView = findViewById(R.id.flat_video_media)
        mediaView?.setOnClickListener(this)

        titleView?.text = adContent.title
        descView?.text = adContent.desc
        val cta = if (TextUtils.isEmpty(adContent.adBtn)) "Install" else adContent.adBtn
        ctaView?.text = cta

        ratingContainer?.let { container ->
            container.findViewById<TextView>(R.id.flat_rating_text)?.text = "(${adContent.rating})"
            ratingBar = container.findViewById(R.id.flat_rating_bar)
            ratingBar?.setStar(adContent.rating)
        }
    }

    private fun setupInfoViews() {
        val infoContainer: AdInfoView
        // The layout is chosen from adContent.isLandscape, whereas the more-apps view is set up
        // from the device's current orientation.
        if (adContent.isLandscape) {
            bindViews(R.id.flat_landscape_layout, R.id.flat_landscape_media, R.id.flat_landscape_detail)
            infoContainer = findViewById(R.id.flat_landscape_info)
        } else {
            bindViews(R.id.flat_portrait_layout, R.id.flat_portrait_media, R.id.flat_portrait_detail)
            infoContainer = findViewById(R.id.flat_portrait_info)
        }
        infoContainer.bindAd(adContent, "interstitial")
        infoView = findViewById(R.id.flat_info)
        infoView?.bindAd(adContent, "interstitial")

        moreAppView = findViewById(R.id.flat_more_app)
        val isLandscape =
            resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        moreAppView?.setup("interstitial", isLandscape)
    }

    private fun startCountdown(seconds: Int) {
        // A new countdown hides the close again and clears timedOut; removing the pending ticks
        // first keeps only one tick chain running.
        countingDown = true
        countdown = seconds
        controller.timedOut = false
        skipView?.visibility = View.GONE
        FlatAdSDK.mainHandler.removeCallbacks(countdownTask)
        FlatAdSDK.mainHandler.post(countdownTask)
    }

    fun loadHtml(adContent: AdContent, html: String) {
        controller.loadMode = "html"
        webContainer = findViewById(R.id.flat_web_container)
        webContainer?.visibility = View.VISIBLE

        try {
            // If inflating the web layout fails, adShown is set; whenever adShown is set, the
            // close button is shown and no page is loaded.
            val container = inflate(context, R.layout.flat_web_layout, null)
            webContainer?.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView = findViewById(R.id.flat_web_view)
            (findViewById<View>(R.id.flat_web_info) as AdInfoView).bindAd(adContent, "interstitial")
        } catch (e: Exception) {
            e.printStackTrace()
            adShown = true
        }

        if (adShown) {
            if (skipView != null) skipView!!.visibility = View.VISIBLE
            return
        }

        controller.timedOut = false
        setTouchListener(webView)
        // When the web view reports a click, its URL is stored as the content's htmlClickUrl
        // before handleClick runs.
        webView?.initWebClient("interstitial", adContent, this, object : ResultCallback {
            override fun onResult(result: String) {
                controller.onAdShow()
                controller.adContent.htmlClickUrl = result
                handleClick(null)
            }
        })
        // Without an h5 link, the HTML gets the controller's injected script and is loaded as
        // data; otherwise the link is loaded.
        if (adContent.h5Link.isNullOrEmpty()) {
            val content = controller.injectScript(context, html)
            webView?.loadDataWithBaseURL(
                "blarg://ignored",
                content,
                "text/html",
                "utf-8",
                null
            )
        } else {
            webView?.loadUrl(adContent.h5Link!!)
        }

    }

    private fun showMedia(
        ad: AdContent,
        isStatic: Boolean,
        isEndCard: Boolean = false
    ) {
        val centerMedia = mediaContainer?.mediaView
        primaryImageView = centerMedia?.getCenterImage()
        // renderAd() runs only on the first showMedia call, because autoPlay stays set after it.
        if (!controller.autoPlay) {
            renderAd()
            controller.autoPlay = true
        }

        if (isStatic) {
            // The image is bound and the native session started only the first time; later calls
            // only restart the countdown, from endpageSkipAfter for an end card or from skipAfter
            // otherwise.
            if (!controller.endCardShown) {
                mediaView?.visibility = GONE
                controller.loadMode = "static"
                adContainer?.visibility = VISIBLE
                clearedOnce = true
                controller.startOmNativeSession()
                centerMedia?.bindCenterImage(ad)
            }
            controller.endCardShown = true
            if (isEndCard) {
                startCountdown(controller.endpageSkipAfter)
            } else {
                startCountdown(controller.adContent.skipAfter)
            }
        } else {
            // Video mode hides the close and the static container, and registers this view as the
            // player's state listener, which is how onVideoProgress and the other video callbacks
            // reach this class.
            mediaView?.apply {
                visibility = View.VISIBLE
                controller.loadMode = "video"
                skipView?.visibility = GONE
                infoView?.visibility = View.VISIBLE
                adContainer?.visibility = GONE
                getMediaView()?.let {
                    controller.startOmVideoSession(it)
                    it.setFinalImageShow(false)
                    it.setAdsCacheType(getAdsCacheType())
                    it.setAdSateListener(this@InterstitialView)
                    it.bindAd(ad,"interstitial",false)
                }
            }
        }
    }
}
