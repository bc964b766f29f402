/*
 * Shows one splash ad full screen and picks the display path from the content's show type: an
 * image or video in the media view, or HTML in a web view. renderAd stores the content, starts
 * that path and schedules a 3-second timeout that closes the splash if the content is still
 * loading. Render, video-progress and HTML-finish callbacks clear the loading flag, report the
 * impression and start a once-per-second countdown on the SDK main handler. The countdown shows
 * the skip button once it reaches the content's skipAfter value and calls the close listener at
 * zero. prepareView and refreshView resume and pause the countdown and the media, and
 * markDestroyed releases them and marks the cached ad as no longer showing.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.domain.ad.AdWebView;
import com.torrono.sdk.response.SplashMate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.ads.sdk.ViewIds;
import app.ads.sdk.LayoutIds;
import app.cache.ad.AdCacheManager2;
import t.n.a.ads.CloseListener;
import t.n.a.ads.SerializableRewardListener;
import app.ad.params.RequestParams;
import app.ad.callback.DownloadListener;
import ad.banner.view.BaseAdView2;
import ad.banner.view.VideoAdView;
import app.log.Logger;
import com.torrono.sdk.core.base.util.old.PreferUtil;
import ad.sdk.core.callback.AdViewCallback;

public class OpenScreenView extends BaseAdView2 implements View.OnClickListener, AdViewCallback, DownloadListener {

    /**
     * Seconds left on the countdown. countdownRunnable lowers it once per tick, prepareView
     * restarts from it after a pause, and onClick compares it with skipAfter to decide whether a
     * skip is accepted.
     */
    public int countdown;

    /**
     * Created only by initViews(true) on the HTML path and null otherwise, so markDestroyed checks
     * it before destroying it.
     */
    public AdWebView webView;

    public CloseListener closeListener;
    public SerializableRewardListener callback;

    /**
     * Raw show type from the content, such as "vast". The inherited showType holds the grouped
     * value ("video"), and onClick tests this raw one.
     */
    public String currentShowType;

    /**
     * Lets onVideoEnded release the player only on the first completion.
     */
    public boolean firstPlay = true;
    /**
     * prepareView skips the countdown restart on its first call and resumes it on later calls.
     */
    public boolean firstResume = true;

    /**
     * Set in onStart. HTML success and failure events report the milliseconds elapsed since this
     * value.
     */
    public long startTime;
    /**
     * Countdown length in seconds for static and HTML ads, read once from the DataModule config
     * when the view is built.
     */
    public final int splashCountDown = DataModule.INSTANCE.getConfig().getSplashCountDown();
    public AdMediaView mediaView;
    public ImageView skipView;
    public TextView countdownText;

    /**
     * loading stays true until content is shown, and timeoutRunnable closes the splash only while
     * it is true. skippable is recomputed by onVideoProgress from the playback position, and false
     * keeps the skip button hidden.
     */
    public boolean loading = true, skippable = true;

    /**
     * Lets prepareView restart the countdown after a pause only if a countdown had already begun.
     */
    public boolean countdownStarted = false;

    /**
     * Posted 3000 ms after renderAd and removed by markDestroyed.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //长时间资源未返回finish
            if (closeListener != null && loading) {
                Logger.debug("SPLASH_TEST", "Resource loading timeout");
                markDestroyed();
                // The countdown is removed as well, so it cannot call onClose a second time after
                // this timeout has closed the splash.
                FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownRunnable);
                closeListener.onClose();
            }
            // Without a listener the close is only tracked, and this happens even when loading has
            // already finished.
            if (closeListener == null) {
                EventTrack.INSTANCE.trackWithoutListener("onClose", "splash");
            }
        }
    };

    public OpenScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated here so that the findViewById calls in initViews find their views
        // later.
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    // The splash listener (FlatOpenAdListener) takes onAdClick as the load, onRewardVerify as the
    // click and onAdShow as the impression.
    private void handleVideoClick(String url) {
        if (callback != null) {
            callback.onRewardVerify();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "splash");
        }
    }

    private void handleStaticClick(String url) {
        if (callback != null) {
            callback.onRewardVerify();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "splash");
        }
    }

    private void handleHtmlClick(String url) {
        // The clicked URL is stored on the content before handleClick(null), so the inherited
        // click handling uses the URL from the web view.
        adContent.setHtmlClickUrl(url);
        handleClick(null);
        if (callback != null) {
            callback.onRewardVerify();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "splash");
        }
    }

    public final void showMedia(boolean isImage) {
        // initViews(false) must run first to look up mediaView. If the layout has no media view,
        // the method returns before anything is bound.
        initViews(false);
        if (mediaView == null) {
            return;
        }
        VideoAdView view = mediaView.getMediaView();
        // Points primaryImageView at the video view's center image before the inherited
        // no-argument renderAd runs.
        primaryImageView = view.getCenterImage();
        renderAd();
        if (isImage) {
            view.bindCenterImage(adContent);
        } else {
            // Registers this view as the video view's state listener before binding a video ad.
            view.setAdSateListener(this);
            view.bindAd(adContent, "splash", false);
        }
    }

    @Override
    public void onRenderSuccess(Drawable drawable) {
        // For static ads this callback is the moment of display: it fires onAdShow, counts the
        // show, reports the impression and starts a countdown of splashCountDown seconds. Video
        // and HTML ads do this in onVideoProgress and onFinish. For any show type, a bitmap result
        // is also passed to setBgFuzzy.
        super.onRenderSuccess(drawable);
        loading = false;
        if (adContent.showType.equals("static")) {
            if (callback != null) {
                callback.onAdShow();
            }
            recordShow();
            reportImpression();
            startCountdown(splashCountDown);
            countdownStarted = true;
        }
        if (drawable instanceof BitmapDrawable) {
            mediaView.setBgFuzzy(((BitmapDrawable)drawable).getBitmap());
        }
    }

    @Override
    public void reportImpression() {
        // The impression is reported by the base class's default detach handling.
        super.doDefaultDetach();
    }

    @Override
    public void prepareView() {
        // After a pause this resumes from the remaining value. For example, if refreshView stopped
        // the countdown with 3 left, startCountdown(3) continues from 3.
        if (!firstResume) {
            if (countdownStarted) {
                startCountdown(countdown);
            }
        }
        firstResume = false;
        if(mediaView!=null){
            mediaView.getMediaView().resume();
        }
    }

    @Override
    public void renderAd(AdContent content) {
        // The content passes through setAdContent, and the method returns early if the adContent
        // that results is null.
        setAdContent(content);
        if (adContent == null) {
            return;
        }

        prepareProxyUrl(adContent);

        currentShowType = content.showType;

        // An unknown show type displays nothing, but the timeout is still scheduled. Because
        // loading stays true, the splash closes after 3 s if a close listener is set.
        switch (currentShowType) {
            case "static":
                showType = "static";
                showMedia(true);
                break;
            case "vast":
            case "video":
                showType = "video";
                showMedia(false);
                break;
            case "html":
                showType = "html";
                showHtml();
                break;
            default:
                break;
        }
        if (mediaView != null) {
            setTouchListener(mediaView);
        }
        FlatAdSDK.INSTANCE.getMainHandler().postDelayed(timeoutRunnable, 3000L);
    }

    @Override
    public void refreshView()  {
        // Removing the pending tick freezes the countdown at its current value so that prepareView
        // can continue it.
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(countdownRunnable);
        if(mediaView!=null){
            mediaView.getMediaView().pause();
        }
    }

    @Override
    public void onVideoProgress(long currentPosition) {
        // Starts the countdown from the playback position in whole seconds. For example, at 5000
        // ms the countdown is 5, and with skipAfter 3 the check 3 < 5 makes skippable true.
        loading = false;
        if (callback != null) {
            callback.onAdShow();
        }
        reportImpression();
        recordShow();
        startCountdown((int)(currentPosition / 1000));
        countdownStarted = true;
        skippable = adContent.skipAfter < currentPosition / 1000;
    }

    @Override
    public void onAdError(int code, String msg) {
        // After the base class handles the error, it is forwarded to the listener as
        // onRewardError.
        super.onAdError(code, msg);
        if (callback != null) {
            callback.onRewardError(code, msg);
        }
    }

    @Override
    public void onError(String msg) {
        // Only failures on the HTML path are tracked, as both a resource-pull failure and a draw
        // failure.
        if (showType.equals("html")) {
            EventTrack.INSTANCE.trackAdResPull("fail", "html", System.currentTimeMillis() - startTime, msg, RequestParams.buildAdEventParams("splash", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("fail", "html", System.currentTimeMillis() - startTime, msg, RequestParams.buildAdEventParams("splash", adContent, getId()));
        }
    }

    @Override
    public void onStart() {
        // Called when HTML loading starts, and the show is counted here rather than on finish. The
        // HTML-specific events are always sent, the generic ones only when showType is "html", and
        // startTime is then set for the elapsed times.
        recordShow();
        EventTrack.INSTANCE.trackAdResPullHtml("start", "html", 0L, "", adContent.html, RequestParams.buildAdEventParams("splash", adContent, getId()));
        EventTrack.INSTANCE.trackAdDrawHtml("start", "html", 0L, "", adContent.html, RequestParams.buildAdEventParams("splash", adContent, getId()));
        if (showType.equals("html")) {
            EventTrack.INSTANCE.trackAdResPull("start", "html", 0L, "", RequestParams.buildAdEventParams("splash", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("start", "html", 0L, "", RequestParams.buildAdEventParams("splash", adContent, getId()));
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void markDestroyed() {
        // The cached copy is read back by uniq_id and saved with isShowing cleared. If the cache
        // has no entry, adContent becomes null from this point on.
        super.markDestroyed();
        if (adContent != null && adContent.splashInfo != null) {
            adContent = AdCacheManager2.getInstance().readAd(adContent.splashInfo.uniq_id);
            if (adContent != null) {
                adContent.isShowing = false;
                AdCacheManager2.getInstance().cacheAd(adContent);
            }
        }
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(timeoutRunnable);
        if(mediaView!=null){
            mediaView.getMediaView().release();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    public final void initViews(boolean isInterstitial) {
        View torroNoSkipItem = this.findViewById(ViewIds.skipContainer); //当前组件容器
        torroNoSkipItem.setOnClickListener(this);
        //倒计时时间
        countdownText = torroNoSkipItem.findViewById(ViewIds.countdownText);
        //跳过按钮
        skipView = torroNoSkipItem.findViewById(ViewIds.skipImage);
        //infoView
        AdInfoView infoView = this.findViewById(ViewIds.adInfoView);

        // true selects the HTML layout: a web view is inflated into its container and the normal
        // info view is hidden. Any failure sets adShown, and showHtml then stops before using the
        // web view.
        if (isInterstitial) {
            ViewGroup webViewContainer = this.findViewById(ViewIds.webViewContainer);
            webViewContainer.setVisibility(VISIBLE);
            try {
                View lyWebView = View.inflate(getContext(), LayoutIds.webView, null);
                webViewContainer.addView(lyWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webView = this.findViewById(ViewIds.webView);
                AdInfoView html_ad_infoView = this.findViewById(ViewIds.htmlAdInfoView);
                html_ad_infoView.bindAd(adContent, "interstitial");

                infoView.setVisibility(GONE);
            } catch (Exception e) {
                e.printStackTrace();
                adShown = true;
            }
        } else {
            // false selects the media view, which receives clicks through this view's onClick.
            mediaView = findViewById(ViewIds.mediaView);
            if (mediaView != null) mediaView.setOnClickListener(this);
            infoView.bindAd(adContent, "splash");
        }
    }

    public final void onVideoEnded() {
        // Only the first completion releases the player, and later completions do nothing.
        if (firstPlay) {
            firstPlay = false;
            mediaView.getMediaView().release();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Clicks on the media area go through handleClick, which is given the video handler for
        // "video" and "vast" and the static handler otherwise.
        if (viewId == ViewIds.mediaView) {
            // 处理媒体区域点击事件
            if (currentShowType.equals("video") || currentShowType.equals("vast")) {
                handleClick((adContent) -> {
                    handleVideoClick(adContent);
                });
            } else {
                handleClick((adContent) -> {
                    handleStaticClick(adContent);
                });
            }
        } else if (viewId == ViewIds.skipContainer && countdown < adContent.skipAfter && skippable) {
            // 处理跳过按钮点击事件
            EventTrack.INSTANCE.trackClose(RequestParams.buildAdEventParams("splash", adContent, getId()));

            // Stopping the countdown first keeps it from calling onClose again after this manual
            // close.
            refreshView();
            if (closeListener != null) {
                closeListener.onClose();
            } else {
                EventTrack.INSTANCE.trackWithoutListener("onClose", "splash");
            }
        }
    }

    @Override
    public void onFinish() {//html oncompleted
        // The impression and loading flag are handled only for HTML content, but the countdown
        // starts for any show type that reaches this callback.
        countdownStarted = true;
        if (adContent.showType.equals("html")) {
            if (callback != null) {
                callback.onAdShow();
            }
            reportImpression();
            loading = false;
        }
        startCountdown(splashCountDown);
        EventTrack.INSTANCE.trackAdResPullHtml("suc", "html", System.currentTimeMillis() - startTime, "", adContent.html, RequestParams.buildAdEventParams("splash", adContent, getId()));
        EventTrack.INSTANCE.trackAdDrawHtml("suc", "html", System.currentTimeMillis() - startTime, "", adContent.html, RequestParams.buildAdEventParams("splash", adContent, getId()));
        if (showType.equals("html")) {
            EventTrack.INSTANCE.trackAdResPull("suc", "html", System.currentTimeMillis() - startTime, "", RequestParams.buildAdEventParams("splash", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("suc", "html", System.currentTimeMillis() - startTime, "", RequestParams.buildAdEventParams("splash", adContent, getId()));
        }
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onVideoComplete() {
        onVideoEnded();
    }

    public void startCountdown(int countdown) {
        // The first tick runs right away. The skip image is hidden until a tick reaches skipAfter.
        this.countdown = countdown;
        countdownText.setVisibility(VISIBLE);
        skipView.setVisibility(GONE);
        FlatAdSDK.INSTANCE.getMainHandler().post(countdownRunnable);
    }

    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the value, lowers it and posts itself again after 1 s. Starting at 5
            // with skipAfter 3, it shows 5 and 4, shows the skip button at 3, then shows 2 and 1,
            // and the sixth tick closes without posting again.
            if (countdown <= 0) {
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    EventTrack.INSTANCE.trackWithoutListener("onClose", "splash");
                }
                return;
            }
            if (countdown <= adContent.skipAfter && skippable) {
                skipView.setVisibility(VISIBLE);
            }
            FlatAdSDK.INSTANCE.getMainHandler().postDelayed(this, 1000);
            countdownText.setText(countdown + " seconds");
            countdown--;
        }
    };

    public final void initLayout() {
        int kmViewIds = LayoutIds.openScreen;
        // Marks this base view as a "splash" unit before the open-screen layout is inflated into
        // it.
        adUnitType = "splash";
        FrameLayout.inflate(getContext(), kmViewIds, this);
    }

    public final void recordShow() {
        // Every counted display lowers showtimes and re-caches the ad. For example, 2 becomes 1
        // and is cached. On the next display it becomes 0, so the ad is flagged as showing and its
        // entry is removed from the saved splash-mate list.
        if (adContent.splashInfo == null) {
            return;
        }
        Logger.info("SPLASH_TEST", "current show times : " + adContent.showtimes + " , uniq_id: " + adContent.splashInfo.uniq_id);
        adContent.showtimes = adContent.showtimes - 1;
        if (adContent.showtimes == 0) {
            adContent.isShowing = true;
            AdCacheManager2.getInstance().cacheAd(this.adContent);
            Logger.info("SPLASH_TEST", "Show the number has reached! uniq_id: " + adContent.splashInfo.uniq_id);
            try {
                Gson gson = new Gson();
                // Parse and save failures for the stored list are caught and only printed, so a
                // show is still counted.
                List<SplashMate> splash_mates = gson.fromJson(PreferUtil.getString("resource_splash_mate", ""), new TypeToken<List<SplashMate>>() {
                }.getType());
                for (SplashMate mate : splash_mates) {
                    // The numeric uniqId is compared as text with the splash info's uniq_id. The
                    // loop breaks right after the removal.
                    if (String.valueOf(mate.uniqId).equals(adContent.splashInfo.uniq_id)) {
                        splash_mates.remove(mate);
                        Logger.debug("SPLASH_TEST", "clean local splash_mate uniq_id : " + adContent.splashInfo.uniq_id);
                        break;
                    }
                }
                PreferUtil.putString("resource_splash_mate", gson.toJson(splash_mates));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdCacheManager2.getInstance().cacheAd(this.adContent);
        }
    }

    public void setListeners(CloseListener closeListener, SerializableRewardListener callback) {
        // Either listener may be null, and each call site then falls back to trackWithoutListener.
        this.closeListener = closeListener;
        this.callback = callback;
    }

    public final void showHtml() {
        // If the web view setup failed, adShown is set and nothing is loaded.
        initViews(true);
        if (adShown) {
            return;
        }
        setTouchListener(webView);
        webView.initWebClient("splash", adContent, OpenScreenView.this, (adContent) -> {
            handleHtmlClick(adContent);
        });
        // The HTML is loaded from the content string rather than from a URL, and clicks reach
        // handleHtmlClick through the web client.
        webView.loadDataWithBaseURL("blarg://ignored", adContent.html, "text/html", "utf-8", null);
    }
}
