/*
 * Shows a full-screen reward ad as either a VAST video or an html page, chosen by renderAd through
 * setupAdType, and moves it through countdown, reward and close. countdownTask, posted on the main
 * handler, shows the remaining seconds once a second; at zero it grants the reward, sets finished
 * and shows the close icon. The close button then routes by adType: a finished video goes on to an
 * html or static end page, an html page falls back to a static page when there is an image, and
 * static or error pages call closeAd, which finishes the hosting activity. refreshView pauses the
 * video and countdown and prepareView resumes them, while finished, hasError, rewarded and adType
 * carry state between these callbacks.
 */
package ad.banner.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.channel.channel.cylalix.action.FlatRewardAction;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.CylaLixInfo;
import com.torrono.sdk.core.data.model.old.Reward;
import com.torrono.sdk.core.domain.ad.AdWebView;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.AdMediaView;
import com.torrono.sdk.ui.view.AdMoreAppView;
import com.torrono.sdk.ui.view.RatingBar;

import java.util.HashMap;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.ad.AdRequest2;
import app.ads.core.ad.PlatformAdListener;
import ads.dialog.ExitConfirmDialog;
import ad.sdk.core.callback.AdViewCallback;
import app.util2.DisplayUtils;
import app.util2.TimeUtil;
import app.ad.callback.DownloadListener;
import app.ad.params.RequestParams;
import t.n.a.ads.AdListener2;
import t.n.a.ads.VideoAdListener;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import ad.support.AdTracker2;

public class RewardAdView2 extends BaseAdView2 implements AdViewCallback, View.OnClickListener, DownloadListener {

    /**
     * Holds the inflated html layout; it is hidden when the html page gives way to the static end
     * page.
     */
    public ViewGroup htmlContainer;

    public TextView countdownText;

    public ImageView closeIcon;

    public View touchTarget;

    public AdMediaView mediaView;

    public View ratingContainer;

    public AdMoreAppView moreAppView;

    public TextView titleText;

    public TextView descText;

    public TextView ctaButton;

    public RatingBar ratingBar;

    public AdWebView htmlView;

    /**
     * Configured in renderAd from cylaLixInfo when it is present, then handed to rewardAction for
     * video events.
     */
    public final AdSessionRequest omTracker = new AdSessionRequest();

    /**
     * Created in renderAd and null until then, so every use checks it first.
     */
    public FlatRewardAction rewardAction;

    public VideoAdListener adListener;

    public ExitConfirmDialog closeDialog;

    /**
     * The html string actually loaded, after any script injection; it is also sent with the html
     * tracking events.
     */
    public String htmlContent;

    /**
     * Seconds still to show; countdownTask displays this value and then decrements it.
     */
    public int remainingSeconds;
    /**
     * Countdown length for the static end page that follows the video or html page, copied from
     * adContent in renderAd.
     */
    public int endpageSkipAfter;

    /**
     * True once a countdown has run out or an error ended playback; the close button only closes
     * or advances when this is set, otherwise it may ask for confirmation.
     */
    public boolean finished;

    /**
     * Lets grantReward report the reward at most once.
     */
    public boolean rewarded;

    /**
     * Set on the first video progress; for non-html ads, prepareView only restarts the countdown
     * once this is true.
     */
    public boolean shown;

    /**
     * Set when the static layout was built, so the html-to-static fallback does not build it a
     * second time.
     */
    public boolean layoutSet;

    /**
     * Once true, bindMediaContent leaves the video's center image alone.
     */
    public boolean videoStarted;

    /**
     * Set when exposure was checked while the activity was not in front; prepareView then starts
     * the countdown and clears it.
     */
    public boolean pendingStart;

    /**
     * Set by a click on the ad container; loadMoreApps requires it.
     */
    public boolean clicked;

    public boolean moreAppLoaded;

    /**
     * Guards grantReward in countdownTask, so only the first countdown to reach zero triggers it.
     */
    public boolean closeEnabled = true;

    /**
     * One of video, html, static or error; it decides what the close button does.
     */
    public String adType;

    /**
     * Cleared at the end of the first prepareView, so the countdown restart there is skipped on
     * the first attach.
     */
    public boolean firstAttach = true;

    /**
     * Set by onVideoError; it blocks the reward and makes the close button close at once.
     */
    public boolean hasError;

    /**
     * Set in onStart; onFinish and onError report the elapsed time measured from it.
     */
    public long loadStartTime;

    /**
     * Appended to the number in countdownTask; switched to " seconds" for the skip and end-page
     * countdowns.
     */
    public String suffixText = " seconds Remaining";

    /**
     * Cleared by onVideoComplete, so a later onFinish counts skipAfter instead of the reward time.
     */
    public boolean countdownEnabled = true;

    public RewardAdView2(Context context) {
        this(context, null);
    }

    // Reports the click to the listener, or tracks it when no listener is set
    private void notifyAdClick(String str)
    {
        if (adListener != null) {
            adListener.onAdShow();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "reward");
        }

    }

    /**
     * Click handler for the web view. It stores the clicked url on the content before handleClick
     * runs, so the click uses it, then calls the listener's onAdShow or tracks the click.
     */
    private void handleHtmlClick(String url) {
        adContent.setHtmlClickUrl(url);
        handleClick(null);
        if (adListener != null) {
            adListener.onAdShow();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "reward");
        }
    }

    /**
     * Callback of the request in loadMoreApps; the description is hidden only when a rating bar
     * was bound.
     */
    private void bindMoreApps(List<AdContent> list) {
        moreAppView.setDate(list);
        if (ratingBar != null) {
            descText.setVisibility(View.GONE);
        }
    }

    private void showCountdown() {
        countdownText.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the constructor, so the reward layout exists before setupLayout looks up any
     * views.
     */
    public final void inflateLayout() {
        adUnitType = "reward";
        FrameLayout.inflate(getContext(), LayoutIds.rewardAd, this);
    }

    @Override
    public void onRenderSuccess(Drawable drawable) {
        // Only bitmap drawables feed the blurred background; other drawables are ignored.
        if (drawable instanceof BitmapDrawable) {
            mediaView.setBgFuzzy(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void onAdError(int code, String msg) {
    }

    /**
     * Runs from countdownTask at zero and from finishVideo. The rewarded flag makes it fire once,
     * and hasError suppresses it after a video error.
     */
    public final void grantReward() {
        if (!rewarded && !hasError) {
            if (adListener != null) {
                adListener.onAdEnd();
            } else {
                EventTrack.INSTANCE.trackWithoutListener("onUserEarnedReward", "reward");
            }
            AdTracker2.trackRewardNotify(adContent);
            rewarded = true;
        }
    }

    /**
     * Asks for confirmation when closing early, and the null check keeps a second dialog from
     * opening. Exit closes the ad, resume only dismisses the dialog, and both clear the field so
     * the next attempt can open a new one. The context must be an AppCompatActivity for the cast
     * to succeed.
     */
    public final void showCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new ExitConfirmDialog();
            closeDialog.setListener(new ExitConfirmDialog.ExitListener() {
                @Override
                public void onExit() {
                    RewardAdView2.this.closeDialog.dismiss();
                    EventTrack.INSTANCE.trackConfirmClose(RequestParams.buildAdEventParams("reward", RewardAdView2.this.adContent, RewardAdView2.this.getId()));
                    RewardAdView2.this.closeAd();
                    RewardAdView2.this.closeDialog = null;
                }

                @Override
                public void resume() {
                    RewardAdView2.this.closeDialog.dismiss();
                    RewardAdView2.this.closeDialog = null;
                }
            });
            closeDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "close");
        }
    }

    /**
     * Skipped when adShown is set, which setupLayout does if the html layout failed to inflate.
     * h5Link wins over inline html. When h5Link is used, htmlContent keeps the raw html only for
     * the tracking events.
     */
    public final void loadHtml(String html) {
        adType = "html";
        if (!adShown) {
            setTouchListener(htmlView);
            htmlView.initWebClient("reward", adContent, this, this::handleHtmlClick);
            htmlContent = html;

            if (!TextUtils.isEmpty(adContent.h5Link)) {
                htmlView.loadUrl(adContent.h5Link);
            } else {
                // Script injection applies only to inline html, not to an h5 link.
                if (rewardAction != null) {
                    htmlContent = rewardAction.getInjectScriptHtml(getContext(), html);
                }

                htmlView.loadDataWithBaseURL("blarg://ignored", htmlContent, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Shows the ad image in the media view for the static end page. It is skipped once a video has
     * started, so the video's image is not replaced.
     */
    public final void bindMediaContent(AdContent adContent2) {
        AdMediaView adMediaView = mediaView;
        if (adMediaView != null && !videoStarted) {
            VideoAdView mediaView2 = adMediaView.getMediaView();
            primaryImageView = mediaView2.getCenterImage();
            renderAd();
            mediaView2.bindCenterImage(adContent2);
        }
    }

    /**
     * Requests related apps once, and only after a click on the static page; a null category is
     * sent as an empty string. Because prepareView calls it, the request runs when the view comes
     * back after the click.
     */
    public final void loadMoreApps() {
        if (clicked && !moreAppLoaded && adType.equals("static")) {
            moreAppLoaded = true;
            HashMap hashMap = new HashMap();
            if (adContent.appCategory == null) {
                hashMap.put("refer_cate", "");
            } else {
                hashMap.put("refer_cate", adContent.appCategory);
            }
            hashMap.put("unitid", adContent.moreAppTagId);

            AdRequest2 request = new AdRequest2(getContext(), adContent.moreAppTagId, adContent.adType);
            request.request(hashMap, this::bindMoreApps);
        }
    }

    /**
     * The countdown text is shown through the main handler, and nothing counts down without
     * rewardInfo. For vast the count is the shorter of the parsed duration and remain_sec; for
     * example, 30 and 15 gives 15.
     */
    public final void startCountdown() {
        FlatAdSDK.INSTANCE.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                showCountdown();
            }
        });
        if (adContent.rewardInfo != null) {
            if (adContent.showType.equals("vast")) {
                startRewardCountdown(Math.min(TimeUtil.parseTimeToSeconds(adContent.duration), adContent.rewardInfo.remain_sec));
            } else {
                startRewardCountdown(adContent.rewardInfo.remain_sec);
            }
        }
    }

    /**
     * Switches to video mode and starts playback. The OM session built from omTracker hands its
     * progress tracker to the media view, and this view is registered as the state listener before
     * the ad is bound.
     */
    public final void playVideo(AdContent adContent2) {
        adType = "video";
        if (mediaView != null) {
            videoStarted = true;
            VideoAdView mediaView2 = mediaView.getMediaView();
            primaryImageView = mediaView2.getCenterImage();
            if (rewardAction != null) {
                rewardAction.createOmVideoEvent(omTracker, videoEvents -> {
                    mediaView2.setProgressTracker(videoEvents);
                    return null;
                });
            }
            renderAd();
            mediaView2.setAdSateListener(this);
            mediaView2.bindAd(adContent2, "reward", false);
        }
    }

    @Override
    public boolean canShowClose() {
        // Close is allowed only after a countdown or error has finished and clearedOnce is set.
        // onError, onFinish without an image, and the static end page after a video set
        // clearedOnce.
        return finished && clearedOnce;
    }

    /**
     * Called when the view returns: it resumes the video, starts a deferred countdown, and
     * restarts a paused one.
     */
    @Override
    public void prepareView() {
        AdMediaView adMediaView = mediaView;
        if (adMediaView != null) {
            adMediaView.getMediaView().resume();
        }
        if (pendingStart) {
            startCountdown();
            pendingStart = false;
        }
        // Restart the countdown when the view comes back after the first attach
        if ((!firstAttach && !hasError && shown) || (!firstAttach && adContent.showType.equals("html"))) {
            // Removing the task first keeps two copies of it from ticking at once.
            FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownTask);
            // countdownTask decrements after showing a number, so a count paused while showing 5
            // holds 4. Adding one makes the restart show 5 again, then 4.
            remainingSeconds++;
            FlatAdSDK.INSTANCE.getMainHandler().post(countdownTask);
        }
        firstAttach = false;
        loadMoreApps();
    }

    /**
     * Null content is ignored. omTracker must be configured and rewardAction created before
     * setupAdType, because loadHtml and playVideo use both.
     */
    @Override
    public void renderAd(AdContent adContent2) {
        if (adContent2 != null) {
            setAdContent(adContent2);
            CylaLixInfo cylaLixInfo = adContent.cylaLixInfo;
            if (cylaLixInfo != null) {
                omTracker.setVendorKey(cylaLixInfo.vendorKey);
                omTracker.setVerifyUrl(adContent.cylaLixInfo.verifyUrl);
                omTracker.setVerificationParameters(adContent.cylaLixInfo.verificationParameters);
            }
            rewardAction = FlatRewardAction.Companion.a(this);
            endpageSkipAfter = adContent.endpageSkipAfter;
            setupAdType(adContent2.showType);
            // touchTarget is set only by the static or video layout, so html ads get no container
            // touch listener here.
            View view = touchTarget;
            if (view != null) {
                setTouchListener(view);
            }
        }
    }

    /**
     * Pauses the video and stops the countdown; remainingSeconds keeps its value so prepareView
     * can resume from it.
     */
    @Override
    public void refreshView() {
        AdMediaView adMediaView = mediaView;
        if (adMediaView != null) {
            adMediaView.getMediaView().pause();
        }
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownTask);
    }

    /**
     * Each progress report runs the exposure check, the impression report and the OM load and play
     * events, then marks the ad as shown.
     */
    @Override
    public void onVideoProgress(long j) {
        checkExposure();
        reportImpression();
        FlatRewardAction flatRewardAction = rewardAction;
        if (flatRewardAction != null) {
            flatRewardAction.doAdEventLoad();
            rewardAction.setPlay(true);
        }
        shown = true;
    }

    /**
     * Html load failure: reports it with the time elapsed since onStart, then makes the close icon
     * usable at once. Setting adType to error makes the close button close the ad.
     */
    @Override
    public void onError(String msg) {
        EventTrack instance = EventTrack.INSTANCE;
        instance.trackAdResPullHtml("fail", "html", System.currentTimeMillis() - loadStartTime, msg, htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        instance.trackAdDrawHtml("fail", "html", System.currentTimeMillis() - loadStartTime, msg, htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        if (showType.equals("html")) {
            instance.trackAdResPull("fail", "html", System.currentTimeMillis() - loadStartTime, msg, RequestParams.buildAdEventParams("reward", adContent, getId()));
            instance.trackAdDraw("fail", "html", System.currentTimeMillis() - loadStartTime, msg, RequestParams.buildAdEventParams("reward", adContent, getId()));
        }
        finished = true;
        clearedOnce = true;
        adType = "error";
        closeIcon.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Html load start: reports start events and begins the timing that onFinish and onError use.
     */
    @Override
    public void onStart() {
        EventTrack instance = EventTrack.INSTANCE;
        instance.trackAdResPullHtml("start", "html", 0L, "", htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        instance.trackAdDrawHtml("start", "html", 0L, "", htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        if (showType.equals("html")) {
            instance.trackAdResPull("suc", "html", 0L, "", RequestParams.buildAdEventParams("reward", adContent, getId()));
            instance.trackAdDraw("suc", "html", 0L, "", RequestParams.buildAdEventParams("reward", adContent, getId()));
        }
        loadStartTime = System.currentTimeMillis();
    }

    /**
     * Frees the reward action and the web view; clearing adListener sends later events to
     * EventTrack instead.
     */
    @Override
    public void markDestroyed() {
        super.markDestroyed();
        FlatRewardAction flatRewardAction = rewardAction;
        if (flatRewardAction != null) {
            flatRewardAction.destroyAction();
        }
        AdWebView adWebView = htmlView;
        if (adWebView != null) {
            adWebView.destroy();
        }
        adListener = null;
    }

    /**
     * Container clicks go to the reward action and handleClick; close clicks depend on finished
     * and adType.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.landscapeContainer || id == ViewIds.portraitContainer) {
            if (rewardAction != null) {
                rewardAction.clickAction();
            }
            // Setting clicked lets loadMoreApps run on the next prepareView.
            handleClick(this::notifyAdClick);
            clicked = true;
        } else if (id == ViewIds.closeButton) {
            EventTrack.INSTANCE.trackClose(RequestParams.buildAdEventParams("reward", adContent, getId()));
            if (finished) {
                refreshView();
                if (hasError) {
                    closeAd();
                    return;
                }

                String currentAdType = adType;

                // Maps adType to an index by hashCode and then equals; an unknown type keeps the
                // initial value and the click does nothing.
                char typeIndex = '\uFFFF';
                switch (currentAdType.hashCode()) {
                    case -892481938:
                        if (currentAdType.equals("static")) {
                            typeIndex = 0;
                        }
                        break;
                    case 3213227:
                        if (currentAdType.equals("html")) {
                            typeIndex = 1;
                        }
                        break;
                    case 96784904:
                        if (currentAdType.equals("error")) {
                            typeIndex = 2;
                        }
                        break;
                    case 112202875:
                        if (currentAdType.equals("video")) {
                            typeIndex = 3;
                        }
                        break;
                    default:
                }
                switch (typeIndex) {
                    case 0:
                    case 2:
                        closeAd();
                        return;
                    case 1:
                        // Leaving the html page falls back to the static end page when there is an image
                        ViewGroup viewGroup = htmlContainer;
                        if (viewGroup != null) {
                            viewGroup.setVisibility(View.GONE);
                        }
                        // Without an image there is no end page, so the ad closes.
                        if (!TextUtils.isEmpty(adContent.getFirstImageUrl())) {
                            // Clearing the html click url makes later clicks use the static
                            // content.
                            adContent.setHtmlClickUrl("");
                            adType = "static";
                            closeIcon.setVisibility(View.GONE);
                            // The end page gets its own countdown, and the close icon stays hidden
                            // until it ends.
                            startRewardCountdown(endpageSkipAfter);
                            if (!layoutSet) {
                                setupLayout(adContent.isLandscape, false);
                            }
                            bindMediaContent(adContent);
                            ViewGroup viewGroup2 = htmlContainer;
                            if (viewGroup2 != null) {
                                viewGroup2.setVisibility(View.GONE);
                            }
                            if (!videoStarted) {
                                bindAdInfo(adContent);
                                return;
                            }
                            return;
                        } else {
                            closeAd();
                            return;
                        }
                    case 3:
                        // A video closed after its countdown moves on to its end page through
                        // onVideoComplete.
                        onVideoComplete();
                        return;
                    default:
                        return;
                }
            } else if (adType.equals("video") || adContent.showType.equals("html")) {
                showCloseDialog();
            }
        }
    }

    /**
     * Html page loaded: for html ads it reports exposure, then restarts the countdown. It uses
     * remain_sec while the reward countdown is enabled and rewardInfo exists, otherwise skipAfter
     * with the shorter suffix. Without an image it sets clearedOnce so close can follow this
     * countdown, then opens an OM html session and reports success.
     */
    @Override
    public void onFinish() {
        Reward reward;
        if (adContent.showType.equals("html")) {
            if (adListener != null) {
                adListener.onAdStart();
            } else {
                EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "reward");
            }
            reportImpression();
        }
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownTask);
        if (!countdownEnabled || (reward = adContent.rewardInfo) == null) {
            suffixText = " seconds";
            closeIcon.setVisibility(View.GONE);
            startRewardCountdown(adContent.skipAfter);
        } else {
            startRewardCountdown(reward.remain_sec);
        }
        if (TextUtils.isEmpty(adContent.getFirstImageUrl())) {
            clearedOnce = true;
        }
        if (rewardAction != null) {
            rewardAction.createHtmlSession(htmlView);
        }
        EventTrack instance = EventTrack.INSTANCE;
        instance.trackAdResPullHtml("suc", "html", System.currentTimeMillis() - loadStartTime, "", htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        instance.trackAdDrawHtml("suc", "html", System.currentTimeMillis() - loadStartTime, "", htmlContent, RequestParams.buildAdEventParams("reward", adContent, getId()));
        if (showType.equals("html")) {
            instance.trackAdResPull("suc", "html", System.currentTimeMillis() - loadStartTime, "", RequestParams.buildAdEventParams("reward", adContent, getId()));
            instance.trackAdDraw("suc", "html", System.currentTimeMillis() - loadStartTime, "", RequestParams.buildAdEventParams("reward", adContent, getId()));
        }
    }

    /**
     * Video ended, or was closed after its countdown: the player is released and the reward
     * granted. The end page is html when vast html or an h5 link exists; otherwise it is a static
     * countdown over the video layout.
     */
    @Override
    public void onVideoComplete() {
        finishVideo();
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownTask);
        countdownEnabled = false;

        if (TextUtils.isEmpty(adContent.htmlVastCode) && TextUtils.isEmpty(adContent.h5Link)) {
            suffixText = " seconds";
            closeIcon.setVisibility(View.GONE);
            startRewardCountdown(endpageSkipAfter);
            adType = "static";
            clearedOnce = true;
            return;
        }
        setupLayout(adContent.isLandscape, true);
        loadHtml(adContent.htmlVastCode);
    }

    /**
     * Records the error so the reward is withheld and the close button closes at once. It then
     * calls the listener's onAdSkip or tracks the failure, and releases the player.
     */
    @Override
    public void onVideoError() {
        hasError = true;
        finished = true;
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownTask);
        if (adListener != null) {
            adListener.onAdSkip();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdFailedToShow", "reward");
        }
        TextView textView = countdownText;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        mediaView.getMediaView().release();
    }

    /**
     * landscape selects the landscape layout; html selects the html layout instead. countdownText
     * and closeIcon are children of the close button, so they are looked up in both modes.
     */
    public final void setupLayout(boolean landscape, boolean html) {
        // Html mode inflates the html layout into htmlContainer at full size (-1 is MATCH_PARENT).
        // A failure sets adShown, so loadHtml then does nothing.
        if (html) {
            htmlContainer = findViewById(ViewIds.htmlContainer);
            htmlContainer.setVisibility(View.VISIBLE);
            try {
                View inflate = View.inflate(getContext(), LayoutIds.rewardHtml, null);
                htmlContainer.addView(inflate, -1, -1);
                htmlView = (AdWebView) findViewById(ViewIds.webView);
                ((AdInfoView) findViewById(ViewIds.htmlAdInfo)).bindAd(adContent, "reward");
            } catch (Exception exception) {
                exception.printStackTrace();
                adShown = true;
            }
        } else {
            // Static mode binds the portrait or landscape views and sets up the more-apps view for
            // the current orientation.
            layoutSet = true;
            if (landscape) {
                AdInfoView adInfoView;
                bindCloseViews(ViewIds.landscapeContainer, ViewIds.landscapeMedia, ViewIds.landscapeInfo);
                adInfoView = (AdInfoView) findViewById(ViewIds.landscapeAdInfo);
                adInfoView.bindAd(adContent, "reward");
            } else {
                AdInfoView adInfoView;
                bindCloseViews(ViewIds.portraitContainer, ViewIds.portraitMedia, ViewIds.portraitInfo);
                adInfoView = (AdInfoView) findViewById(ViewIds.portraitAdInfo);
                adInfoView.bindAd(adContent, "reward");
            }
            moreAppView = findViewById(ViewIds.moreApps);
            moreAppView.setup("reward", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        View findViewById = findViewById(ViewIds.closeButton);
        findViewById.setOnClickListener(this);
        countdownText = (TextView)findViewById.findViewById(ViewIds.countdownText);
        closeIcon = (ImageView)findViewById.findViewById(ViewIds.closeIcon);
    }

    @Override
    public void setAdListener(AdListener2 listener) {
        // The cast throws ClassCastException if the listener is not a VideoAdListener.
        adListener = (VideoAdListener) listener;
    }

    /**
     * Html and vast build their layouts and start loading; any other type leaves the view unbuilt.
     */
    public final void setupAdType(String type) {
        if (type.equals("html")) {
            showType = "html";
            setupLayout(adContent.isLandscape, true);
            loadHtml(adContent.html);
        } else if (type.equals("vast")) {
            showType = "video";
            setupLayout(adContent.isLandscape, false);
            playVideo(adContent);
            bindAdInfo(adContent);
        }
    }

    /**
     * containerId is the clickable container, mediaId the media view, infoId the info panel holding
     * icon, title, description, button and rating.
     */
    public final void bindCloseViews(int containerId, int mediaId, int infoId) {
        // touchTarget receives the click listener here and the touch listener in renderAd.
        View findViewById = findViewById(containerId);
        touchTarget = findViewById;
        findViewById.setVisibility(View.VISIBLE);
        touchTarget.setOnClickListener(this);
        mediaView = (AdMediaView)findViewById(mediaId);
        View findViewById2 = findViewById(infoId);
        secondaryImageView = (ImageView)findViewById2.findViewById(ViewIds.appIcon);
        titleText = (TextView)findViewById2.findViewById(ViewIds.title);
        descText = (TextView)findViewById2.findViewById(ViewIds.description);
        ctaButton = (TextView)findViewById2.findViewById(ViewIds.actionButton);
        ratingContainer = (View)findViewById2.findViewById(ViewIds.ratingContainer);
    }

    // Starts the countdown only while the hosting activity is in front, otherwise defers it
    public final void checkExposure() {
        // The context must be an Activity. The countdown starts and exposure is reported only
        // while that activity is on top.
        if (DisplayUtils.isActivityOnTop(getContext(), ((Activity) getContext()).getLocalClassName())) {
            startCountdown();
            if (adListener != null) {
                adListener.onAdStart();
            } else {
                EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "reward");
            }
        } else {
            pendingStart = true;
        }
    }

    /**
     * Dismissing the confirm dialog keeps it from closing the ad after the video has already
     * ended.
     */
    public final void finishVideo() {
        mediaView.getMediaView().release();
        grantReward();
        androidx.fragment.app.DialogFragment dialog = closeDialog;
        if (dialog != null) {
            dialog.dismiss();
            closeDialog = null;
        }
    }

    /**
     * Unregisters the listener id, then notifies close or tracks it. It finishes the hosting
     * activity and finally releases the player if there is one.
     */
    public final void closeAd() {
        PlatformAdListener.activeListeners.remove(adContent.listenerId);
        AdListener2 listener = adListener;
        if (listener != null) {
            listener.onAdClose();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "reward");
        }
        ((Activity) getContext()).finish();
        AdMediaView adMediaView = mediaView;
        if (adMediaView != null && adMediaView.getMediaView() != null) {
            this.mediaView.getMediaView().release();
        }
    }

    /**
     * Clearing finished disables the close button's closing path until the new count runs out. The
     * task is posted at once, so the first number shows without delay.
     */
    public final void startRewardCountdown(int seconds)
    {
        this.remainingSeconds = seconds;
        this.countdownText.setVisibility(View.VISIBLE);
        this.finished = false;
        FlatAdSDK.INSTANCE.getMainHandler().post(countdownTask);
    }

    /**
     * The button text falls back to "Install" when none is given; the rating bar is kept for
     * bindMoreApps.
     */
    public final void bindAdInfo(AdContent adContent2) {
        titleText.setText(adContent2.title);
        descText.setText(adContent2.desc);
        if (!TextUtils.isEmpty(adContent2.adBtn)) {
            ctaButton.setText(adContent2.adBtn);
        } else {
            ctaButton.setText("Install");
        }
        // This initial text stays until countdownTask replaces it.
        countdownText.setText(adContent2.skipAfter + " seconds Remaining");
        if (ratingContainer != null) {
            TextView textView = ratingContainer.findViewById(ViewIds.ratingText);
            textView.setText("(" + adContent2.rating + ")");
            RatingBar ratingBar2 = ratingContainer.findViewById(ViewIds.ratingBar);
            ratingBar = ratingBar2;
            ratingBar2.setStar(adContent2.rating);
        }
    }

    public RewardAdView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here, which inflates the reward layout.
     */
    public RewardAdView2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        inflateLayout();
    }

    // Ticks once a second; when it runs out the reward is granted and the close icon shown
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // For example, starting from 3 it shows 3, 2 and 1 a second apart. At 0 it grants the
            // reward once, sets finished, hides the text and shows the close icon.
            if (remainingSeconds > 0) {
                FlatAdSDK.INSTANCE.getMainHandler().postDelayed(this, 1000L);
                countdownText.setText(remainingSeconds + suffixText);
                remainingSeconds--;
                return;
            }
            if (closeEnabled) {
                closeEnabled = false;
                grantReward();
            }
            finished = true;
            countdownText.setVisibility(View.GONE);

            closeIcon.setVisibility(View.VISIBLE);
        }
    };
}
