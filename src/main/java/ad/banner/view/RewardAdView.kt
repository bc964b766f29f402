/*
 * Shows a full-screen rewarded ad as a video, an HTML page or a static end card, and decides when
 * the user has earned the reward and may close it. Content arrives through renderAd, which binds
 * views for the ad's orientation and then takes the video or HTML path. The close button moves the
 * ad through its phases: video, then optional HTML, then a static image, then finishing the
 * Activity. A single countdownRunnable on the main handler drives the skip text and the reward.
 * Its shared flags (rewardReady, rewardGiven, videoError, countdownActive) decide what each close
 * click does.
 */
package ad.banner.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torrono.sdk.FlatAdSDK
import com.torrono.sdk.channel.channel.cylalix.action.FlatRewardAction
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.domain.ad.AdWebView
import com.torrono.sdk.ui.view.AdInfoView
import com.torrono.sdk.ui.view.AdMediaView
import com.torrono.sdk.ui.view.AdMoreAppView
import com.torrono.sdk.ui.view.RatingBar
import app.ads.sdk.LayoutIds
import app.ads.sdk.ViewIds
import ad.sdk.core.callback.AdViewCallback
import app.ad.params.RequestParams
import app.util2.DisplayUtils
import app.util2.TimeUtil
import app.ad.callback.DownloadListener
import app.ad.callback.ResultCallback
import ad.widget.RewardAd2
import t.n.a.ads.AdListener2
import t.n.a.ads.VideoAdListener
import app.ads.core.ad.PlatformAdListener
import ad.support.AdTracker2
import ads.dialog.ExitConfirmDialog

class RewardAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView2(context, attrs, defStyleAttr), View.OnClickListener, DownloadListener, AdViewCallback {

    private var adContainer: View? = null

    private var titleView: TextView? = null

    private var descView: TextView? = null

    private var ctaButton: TextView? = null

    private var moreInfoView: AdInfoView? = null

    private var moreAppView: AdMoreAppView? = null

    /**
     * Seconds still to show; countdownRunnable displays it and then decrements it, so it holds the
     * next value to display.
     */
    private var countdown: Int = 0

    /**
     * Appended to the countdown number; the static and fallback phases switch it to " seconds".
     */
    private var countdownSuffix: String = " seconds Remaining"

    /**
     * Lets countdownRunnable call grantReward only the first time it reaches zero.
     */
    private var countingDown: Boolean = true

    /**
     * True once the user may close without confirmation; set when the countdown ends, on video
     * error and on load error.
     */
    private var rewardReady: Boolean = false

    /**
     * Lets prepareView skip the countdown restart on the first resume.
     */
    private var firstResume: Boolean = true

    /**
     * Stops grantReward from notifying or tracking the reward more than once.
     */
    private var rewardGiven: Boolean = false

    /**
     * Set by a playback error; it blocks the reward and makes the next ready close finish the ad
     * directly.
     */
    private var videoError: Boolean = false

    /**
     * Set after video progress is first reported; prepareView restarts the countdown only for a
     * started video.
     */
    private var started: Boolean = false

    private var bgMediaView: AdMediaView? = null

    private var closeDialog: ExitConfirmDialog? = null

    private var mediaContainer: ViewGroup? = null

    private var skipView: TextView? = null

    private var closeIcon: ImageView? = null

    private var mediaView: AdMediaView? = null

    private var ratingBar: RatingBar? = null

    /**
     * Cleared by resetAdViews, after which onFinish counts down from skipAfter instead of the
     * reward's remaining seconds.
     */
    private var countdownActive: Boolean = true

    private var ratingContainer: View? = null

    private var webView: AdWebView? = null

    /**
     * Set when playback starts while the Activity is not on top; prepareView starts the reward
     * countdown later and clears it.
     */
    private var pendingRewardLoad: Boolean = false

    /**
     * Holds the per-ad state shared across phases: listener, show and load mode, end-card flag and
     * event reporting.
     */
    private val controller: RewardAd2 = RewardAd2(id.toString())

    init {
        this.adUnitType = "reward"
        val layoutResId: Int = LayoutIds.reward
        FrameLayout.inflate(context, layoutResId, this)
    }

    override fun setAdContent(adContent: AdContent) {
        super.setAdContent(adContent)
        // The controller is bound before the views so that later steps can read its show type and
        // listener.
        this.controller.bind(adContent, FlatRewardAction.a(this))
        this.bindViews()
    }

    override fun renderAd(adContent: AdContent?) {
        if (adContent == null) {
            FLog.openLogError("Rewarded Ad null data!")
            return
        }
        this.setAdContent(adContent)
        this.showByType()
    }

    /**
     * A load failure lets the user close at once: canShowClose becomes true, the close icon shows
     * and the skip text hides.
     */
    override fun onError(msg: String) {
        this.controller.reportLoadFailure(msg)
        this.rewardReady = true
        this.clearedOnce = true
        this.closeIcon?.visibility = VISIBLE
        this.skipView?.visibility = GONE
    }

    override fun onStart() {
        this.controller.reportLoadStart()
    }

    override fun setAdListener(listener: AdListener2?) {
        // The listener must be a VideoAdListener or null; any other type makes the cast throw.
        this.controller.listener = listener as VideoAdListener?
    }

    /**
     * The same bitmap becomes the blurred background of both the background media view and the
     * playing media view.
     */
    override fun onRenderSuccess(drawable: Drawable?) {
        if (drawable is BitmapDrawable) {
            this.bgMediaView?.setBgFuzzy(drawable.bitmap)
            this.mediaView?.setBgFuzzy(drawable.bitmap)
        }
    }

    private fun showByType() {
        // Unsupported types are only logged. A supported type other than video, vast or html falls
        // through the when and shows nothing.
        if (!this.isSupportedType(this.controller.showType)) {
            FLog.openLogError("Rewarded show type is null or empty! , showType :" + this.controller.showType)
            return
        }
        val showType = this.controller.showType
        if (showType != null) {
            when (showType) {
                "video", "vast" -> {
                    this.showVideo()
                    return
                }

                "html" -> {
                    this.showHtml()
                    return
                }
            }
        }
    }

    private fun showVideo() {
        this.showType = "video"
        this.controller.resourceType = "video"
        val adContent: AdContent = this.adContent
        this.playVideo(adContent)
    }

    /**
     * Close is allowed only when the reward phase is ready and clearedOnce is also set.
     */
    override fun canShowClose(): Boolean {
        if (this.rewardReady) {
            return this.clearedOnce
        }
        return false
    }

    private fun bindViews() {
        this.bindCloseView()
        this.bindInfoView()
        val titleView = this.titleView
        titleView?.text = this.adContent.title
        val descView = this.descView
        descView?.text = this.adContent.desc
        this.mediaView = this.findViewById(ViewIds.mediaView)
        // An empty button label falls back to "Install".
        if (!TextUtils.isEmpty(this.adContent.adBtn)) {
            val ctaButton: TextView? = this.ctaButton
            ctaButton?.text = this.adContent.adBtn
        } else {
            val ctaButton2: TextView? = this.ctaButton
            ctaButton2?.text = "Install"
        }
        val skipView: TextView? = this.skipView
        // Text set before the countdown starts. Once the countdown runs, the runnable rewrites it
        // using countdownSuffix.
        skipView?.text = this.adContent.skipAfter.toString() + " seconds Remaining"
        val view = this.ratingContainer
        if (view != null) {
            (view.findViewById<View>(ViewIds.score) as TextView).text =
                "(" + this.adContent.rating + ")"
            // The rating bar is bound only when a rating layout exists; prepareView later uses its
            // presence to hide the description.
            this.ratingBar = this.ratingContainer?.findViewById(ViewIds.ratingBar)
            val ratingBar = this.ratingBar
            ratingBar?.star = this.adContent.rating
        }
    }

    private fun bindInfoView() {
        var adViewId = 0
        var mediaId = 0
        val i: Int
        val infoView: AdInfoView
        // The ad's own landscape flag picks which of the two container, media and bottom layouts
        // is made visible and bound.
        if (this.adContent.isLandscape) {
            adViewId = ViewIds.landscapeContainer
            i = ViewIds.landscapeMedia
            mediaId = ViewIds.landscapeBottom
            this.bindLayoutViews(adViewId, i, mediaId)
            infoView = this.findViewById(ViewIds.landscapeInfo)
        } else {
            adViewId = ViewIds.portraitContainer
            i = ViewIds.portraitMedia
            mediaId = ViewIds.portraitBottom
            this.bindLayoutViews(adViewId, i, mediaId)
            infoView = this.findViewById(ViewIds.portraitInfo)
        }
        infoView.bindAd(this.adContent, "reward")
        val moreInfoView1 = this.findViewById<AdInfoView>(ViewIds.infoView)
        this.moreInfoView = moreInfoView1
        val adInfoView2 = this.moreInfoView
        adInfoView2?.bindAd(this.adContent, "reward")
        this.moreAppView = this.findViewById(ViewIds.moreAppView)
        val configuration = this.resources.configuration
        // The more-apps view follows the device's current orientation, not the ad's landscape
        // flag.
        val moreLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val moreAppView = this.moreAppView
        moreAppView?.setup("interstitial", moreLandscape)
    }

    private fun bindLayoutViews(layoutId: Int, i: Int, bottomId: Int) {
        val layout = this.findViewById<View>(layoutId)
        this.adContainer = layout
        // The container found for the chosen id is assumed present; the !! throws if the layout
        // lacks it.
        this.adContainer!!.visibility = VISIBLE
        this.adContainer!!.setOnClickListener(this)
        this.bgMediaView = findViewById(i)
        val bottomLayout = this.findViewById<View>(bottomId)
        // The icon becomes the base class's secondary image, and title, description, button and
        // rating come from the same bottom bar.
        val iconView = (bottomLayout.findViewById<View>(ViewIds.icon) as ImageView?)
        this.secondaryImageView = iconView
        this.titleView = bottomLayout.findViewById(ViewIds.title)
        this.descView = bottomLayout.findViewById(ViewIds.desc)
        this.ctaButton = bottomLayout.findViewById(ViewIds.button)
        this.ratingContainer = bottomLayout.findViewById(ViewIds.ratingLayout)
    }

    private fun bindCloseView() {
        val closeView = this.findViewById<View>(ViewIds.closeLayout)
        closeView.setOnClickListener(this)
        this.skipView = closeView.findViewById(ViewIds.skipText)
        this.closeIcon = closeView.findViewById(ViewIds.closeIcon)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A click on the ad body or the video forwards to handleClick. Its callback reports
            // the ad as shown, and the controller is marked ready.
            ViewIds.landscapeContainer, ViewIds.portraitContainer, ViewIds.mediaView -> {
                this.handleClick(object : ResultCallback {
                    override fun onResult(url: String) {
                        this@RewardAdView.controller.onAdShow()
                    }
                })
                this.controller.ready = true
            }

            else -> {
                if (v.id == ViewIds.closeLayout) {
                    this.onCloseClicked()
                }
            }
        }
    }

    private fun showHtml() {
        this.showType = "html"
        this.controller.resourceType = "html"
        val html = this.adContent.html
        // A null HTML body loads as an empty string.
        this.loadHtml(html ?: "")
    }

    /**
     * Each progress report re-runs the start sequence: countdown start or defer, impression,
     * playback start on the controller.
     */
    override fun onVideoProgress(duration: Long) {
        this.startIfVisible()
        this.reportImpression()
        this.controller.startPlayback()
        this.started = true
    }

    /**
     * After an error the close button finishes the ad instead of confirming. grantReward refuses
     * to run, so no reward is given.
     */
    override fun onVideoError() {
        this.videoError = true
        this.rewardReady = true
        FlatAdSDK.mainHandler.removeCallbacks(this.countdownRunnable)
        this.controller.onAdSkip()
        this.skipView?.visibility = GONE
        this.mediaView?.mediaView?.release()
    }

    private fun loadHtml(html: String) {
        this.controller.loadMode = "html"
        // Runs both for HTML-first ads and for the HTML phase that follows a video.
        this.mediaContainer = this.findViewById(ViewIds.htmlContainer) as ViewGroup?
        val container = this.mediaContainer
        container?.visibility = VISIBLE
        try {
            val inflated = FrameLayout.inflate(
                this.context, LayoutIds.webView, null
            )
            // Added with -1, -1, i.e. MATCH_PARENT for width and height, so the web view fills the
            // HTML container.
            this.mediaContainer?.addView(inflated, -1, -1)
            this.webView = findViewById(ViewIds.webView)
            val ratingNav = findViewById<View>(ViewIds.htmlInfo)
            val ratingNav2 = ratingNav as AdInfoView
            ratingNav2.bindAd(this.adContent, "reward")
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            // A failed inflate or bind sets adShown, so the check below skips the web client setup
            // and loading.
            this.adShown = true
        }
        if (this.adShown) return
        this.setTouchListener(this.webView)
        // The callback receives the clicked URL, stores it as the click target, then runs the
        // normal click handling and show reporting.
        this.webView?.initWebClient("reward", this.adContent, this, object : ResultCallback {
            override fun onResult(url: String) {
                this@RewardAdView.controller.adContent.setHtmlClickUrl(url)
                this@RewardAdView.handleClick(null)
                this@RewardAdView.controller.onAdShow()
            }
        })
        val h5Link = this.adContent.h5Link
        // A hosted page URL wins. Otherwise the inline HTML gets the controller's script injected
        // and is loaded with a fixed base URL.
        if (!h5Link.isNullOrEmpty()) {
            this.webView?.loadUrl(h5Link)
        } else {
            val webView = this.webView
            if (webView != null) {
                val adTextHtml = this.controller.injectScript(this.context, html)
                webView.loadDataWithBaseURL(
                    "blarg://ignored", adTextHtml, "text/html", "utf-8", null
                )
            }
        }
    }

    /**
     * Shows the skip text, withdraws the ready state until the new countdown reaches zero and
     * posts the first tick at once.
     */
    private fun startCountdown(seconds: Int) {
        this.countdown = seconds
        this.skipView?.visibility = VISIBLE
        this.rewardReady = false
        FlatAdSDK.mainHandler.post(this.countdownRunnable)
    }

    /**
     * Each click is tracked. What happens next depends on readiness, then on videoError, then on
     * the controller's load mode.
     */
    fun onCloseClicked() {
        EventTrack.trackClose(
            RequestParams.buildAdEventParams("reward", this.adContent, this.id)
        )
        if (this.rewardReady) {
            // Pauses the video and stops any running countdown before the next phase starts.
            this.refreshView()
            if (this.videoError) {
                this.finishAd()
                return
            }
            val mode = this.controller.loadMode
            val mediaContainer2: ViewGroup?
            if (mode != null) {
                when (mode) {
                    "video" -> {
                        // The video phase ends: the reward is granted and either a static
                        // countdown or the HTML phase follows.
                        this.onVideoComplete()
                    }

                    "static" -> {
                        this.finishAd()
                    }

                    "html" -> {
                        mediaContainer2 = this.mediaContainer
                        mediaContainer2?.visibility = GONE
                        // Without a first image there is no end card to show, so the ad finishes.
                        if (TextUtils.isEmpty(this.adContent.firstImageUrl)) {
                            this.finishAd()
                            return
                        }
                        this.adContent.setHtmlClickUrl("")
                        val bg = this.bgMediaView
                        val videoView: VideoAdView? = bg?.mediaView
                        this.primaryImageView = videoView?.centerImage
                        // The endCardShown flag is shared with playVideo, so the center image is
                        // bound at most once for both paths.
                        if (!this.controller.endCardShown) {
                            this.controller.endCardShown = true
                            this.renderAd()
                            videoView?.setAdSateListener(this)
                            videoView?.bindCenterImage(this.controller.adContent)
                        }
                        // Moving to "static" makes the next ready close call finishAd. Until the
                        // retryLimit countdown ends, the close icon stays hidden.
                        this.controller.loadMode = "static"
                        this.closeIcon?.visibility = GONE
                        this.startCountdown(this.retryLimit)
                        this.mediaView?.visibility = GONE
                        val moreInfoView = this.moreInfoView
                        moreInfoView?.visibility = GONE
                        return
                    }
                }
            }
        } else if (this.controller.loadMode == "video" || this.adContent.showType == "html") {
            this.showCloseDialog()
        }
    }

    /**
     * The hosting context must be an Activity, because the cast throws otherwise. The listener
     * registration is removed before the close is reported and the Activity finishes.
     */
    private fun finishAd() {
        PlatformAdListener.activeListeners.remove(this.adContent.listenerId)
        this.controller.onAdClose()
        (this.context as Activity).finish()
        this.adContainer?.visibility = GONE
        this.mediaView?.mediaView?.release()
    }

    private fun startIfVisible() {
        // The countdown starts only if this Activity is on top; otherwise it is deferred to
        // prepareView via pendingRewardLoad.
        val className = (this.context as Activity).localClassName
        if (DisplayUtils.isActivityOnTop(this.context, className)) {
            this.startRewardCountdown()
            this.controller.onAdStart()
        } else {
            this.pendingRewardLoad = true
        }
    }

    private fun grantReward() {
        // No reward is given after a playback error. Otherwise the listener's onAdEnd is called if
        // there is one, else the event is tracked without a listener.
        if (this.rewardGiven || this.videoError) return
        if (this.controller.listener != null) {
            val listener = this.controller.listener
            listener?.onAdEnd()
        } else {
            EventTrack.trackWithoutListener("onUserEarnedReward", "reward")
        }
        AdTracker2.trackRewardNotify(this.adContent)
        this.rewardGiven = true
    }

    // Ticks once per second; at zero it grants the reward (once) and shows the close icon.
    private val countdownRunnable = object : Runnable {
        override fun run() {
            // For example, startCountdown(3) shows 3, 2 and 1 one second apart. The fourth run,
            // about three seconds after the first, grants the reward and shows the close icon.
            if (countdown > 0) {
                FlatAdSDK.mainHandler.postDelayed(this, 1000L)
                skipView?.text = countdown.toString() + countdownSuffix
                countdown--
            } else {
                if (countingDown) {
                    countingDown = false
                    grantReward()
                }
                rewardReady = true
                skipView?.visibility = GONE
                closeIcon?.visibility = VISIBLE
            }
        }
    }

    override fun onVideoComplete() {
        this.resetAdViews()
        // With neither VAST HTML nor a hosted link, a static phase follows: the close icon is
        // hidden and a retryLimit countdown runs in "static" mode.
        if (TextUtils.isEmpty(this.adContent.htmlVastCode) && TextUtils.isEmpty(this.adContent.h5Link)) {
            this.countdownSuffix = " seconds"
            this.closeIcon?.visibility = GONE
            this.startCountdown(this.retryLimit)
            this.controller.loadMode = "static"
            // Set here so canShowClose can return true once the static countdown ends.
            this.clearedOnce = true
            return
        }
        val html = this.adContent.htmlVastCode
        this.loadHtml(html)
    }

    /**
     * The reward is granted before the countdown is cancelled, so the reward is given when the
     * video ends even if its countdown had not yet reached zero.
     */
    fun resetAdViews() {
        this.mediaView?.mediaView?.release()
        this.mediaView?.visibility = GONE
        this.adContainer?.visibility = VISIBLE
        this.moreInfoView?.visibility = GONE
        this.grantReward()
        FlatAdSDK.mainHandler.removeCallbacks(this.countdownRunnable)
        // Any later onFinish now counts down from skipAfter rather than the reward's remaining
        // seconds.
        this.countdownActive = false
        val closeDialog = this.closeDialog
        if (closeDialog != null) {
            closeDialog.dismiss()
            this.closeDialog = null
        }
    }

    /**
     * Pauses the video and stops countdown ticks; countdown keeps the next value to show.
     */
    override fun refreshView() {
        this.mediaView?.mediaView?.pause()
        FlatAdSDK.mainHandler.removeCallbacks(this.countdownRunnable)
    }

    override fun prepareView() {
        this.mediaView?.mediaView?.resume()
        if (this.pendingRewardLoad) {
            this.startRewardCountdown()
            this.pendingRewardLoad = false
        }
        // On a later resume of a started, error-free video or an HTML ad, countdown is raised by
        // one before a tick is posted. For example, pausing after "5" was shown leaves countdown
        // at 4; resume makes it 5, shows "5" again and continues.
        if (!this.firstResume && !this.videoError && this.started || !this.firstResume && this.adContent.showType == "html") {
            FlatAdSDK.mainHandler.removeCallbacks(this.countdownRunnable)
            this.countdown++
            FlatAdSDK.mainHandler.post(this.countdownRunnable)
        }
        this.firstResume = false
        // When more-apps content arrives it fills the more-apps view. If a rating bar is bound,
        // the description is hidden to make room.
        this.controller.requestMoreApps(this.context) { moreApps: List<AdContent> ->
            this@RewardAdView.moreAppView?.setDate(moreApps)
            this@RewardAdView.ratingBar?.let {
                this@RewardAdView.descView?.visibility = GONE
            }
        }
    }

    override fun onFinish() {
        // For HTML-first ads the page finishing counts as the start and the impression, because no
        // video progress will report them.
        if (this.adContent.showType == "html") {
            this.controller.onAdStart()
            this.reportImpression()
        }
        FlatAdSDK.mainHandler.removeCallbacks(this.countdownRunnable)
        val rewardInfo = this.adContent.rewardInfo
        // The reward's remaining seconds are used only before resetAdViews has run. Otherwise it
        // counts down skipAfter with the close icon hidden.
        if (this.countdownActive && rewardInfo != null) {
            this.startCountdown(rewardInfo.remain_sec)
        } else {
            this.countdownSuffix = " seconds"
            this.closeIcon?.visibility = GONE
            this.startCountdown(this.adContent.skipAfter)
        }
        // With no first image there is no static phase to follow, so close becomes allowed once
        // this countdown ends.
        if (TextUtils.isEmpty(this.adContent.firstImageUrl)) {
            this.clearedOnce = true
        }
        this.controller.onHtmlLoaded(this.webView)
    }

    private fun playVideo(adContent: AdContent) {
        val bgMediaView = this.bgMediaView
        val displayVideoView: VideoAdView? = bgMediaView?.mediaView
        this.primaryImageView = displayVideoView?.centerImage
        if (!this.controller.endCardShown) {
            this.controller.endCardShown = true
            this.renderAd()
            displayVideoView?.setAdSateListener(this)
            displayVideoView?.bindCenterImage(adContent)
        }
        // The load mode is set before the media view is checked, so a close click treats the ad as
        // video even if no media view exists.
        this.controller.loadMode = "video"
        val mediaView = this.mediaView
        if (mediaView != null) {
            mediaView.visibility = VISIBLE
            this.controller.loadMode = "video"
            val moreInfoView = this.moreInfoView
            moreInfoView?.visibility = VISIBLE
            mediaView.setOnClickListener(this)
            val videoView2 = mediaView.mediaView
            if (videoView2 != null) {
                // When a player exists, the controller starts its video session, the static
                // container is hidden, and the player is told not to show a final image.
                this.controller.startOmVideoSession(videoView2)
                val adContainer = this.adContainer
                adContainer?.visibility = GONE
                videoView2.setFinalImageShow(false)
                videoView2.setAdSateListener(this)
                videoView2.bindAd(adContent, "reward", false)
            }
        }
    }

    private fun startRewardCountdown() {
        FlatAdSDK.mainHandler.post(object : Runnable {
            override fun run() {
                this@RewardAdView.skipView?.visibility = VISIBLE
            }
        })
        val adContent = this.adContent
        if (adContent.rewardInfo != null) {
            // VAST ads count down the shorter of the video length and the reward's remaining
            // seconds. For example, a 30-second video with 15 seconds remaining counts from 15;
            // with no reward info nothing starts.
            if (adContent.showType == "vast") {
                val videoDuration = adContent.duration
                val videoSeconds = TimeUtil.parseTimeToSeconds(videoDuration)
                val rewardRemain = adContent.rewardInfo.remain_sec
                val targetSeconds = videoSeconds.coerceAtMost(rewardRemain)
                this.startCountdown(targetSeconds)
            } else {
                val remainSec = adContent.rewardInfo.remain_sec
                this.startCountdown(remainSec)
            }
        }
    }

    /**
     * Releases the player and web view and tears down the controller after the base class marks
     * the view destroyed.
     */
    override fun markDestroyed() {
        super.markDestroyed()
        val mediaVideo = this.mediaView
        mediaVideo?.mediaView?.release()
        val adWebView = this.webView
        adWebView?.destroy()
        this.controller.destroy()
    }

    fun onDownloadProgress(progress: Int, url: String?) {
    }

    private fun showCloseDialog() {
        // At most one confirmation dialog is open at a time; the field is cleared when it is
        // dismissed either way.
        if (this.closeDialog != null) return
        val dialog = ExitConfirmDialog()
        this.closeDialog = dialog
        this.closeDialog?.setListener(object : ExitConfirmDialog.ExitListener {
            // Confirming the exit tracks the confirmation and finishes the ad without a reward,
            // unless one was already given.
            override fun onExit() {
                this@RewardAdView.closeDialog?.dismiss()
                EventTrack.trackConfirmClose(
                    RequestParams.buildAdEventParams(
                        "reward",
                        this@RewardAdView.adContent,
                        this@RewardAdView.id
                    )
                )
                this@RewardAdView.finishAd()
                this@RewardAdView.closeDialog = null
            }

            override fun resume() {
                this@RewardAdView.closeDialog?.dismiss()
                this@RewardAdView.closeDialog = null
            }
        })
        // The dialog is shown through the support fragment manager, so the context must be an
        // AppCompatActivity.
        this.closeDialog?.show((this.context as AppCompatActivity).supportFragmentManager, "close")
    }
}
