/*
 * Shows a banner ad inside a custom view, either as a static layout with title, description,
 * button and images, or as HTML loaded into a web view, and drives its impression, refresh and
 * event reporting. showAd fills null fields and calls bindAdContent, which picks the static or
 * HTML path by showType, then makes the layout visible. Window-attach callbacks report the
 * impression once per content, start a one-second refresh countdown, and poll a one-pixel tracker
 * view until it is on screen. The HTML path reports start, success and failure events through
 * onStart, onFinish and onError, timed from requestStartTime. A click or a window detach stops the
 * refresh countdown.
 */
package ad.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.channel.channel.cylalix.action.FlatBannerAction;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.domain.ad.AdWebView;
import com.torrono.sdk.ui.view.AdInfoView;

import ad.sdk.core.AttrIds;
import ad.sdk.core.AttrRes;
import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import t.n.a.ads.RewardAdListener;
import app.ad.params.NullFieldFiller;
import app.ad.params.RequestParams;
import app.ad.callback.DownloadListener;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import ad.support.Logger;
import ad.widget.BannerAd;

/**
 * Pairs this view with a BannerAd controller: the controller loads ads and reports show, error and
 * verify events, while this view renders the content and tracks visibility.
 */
public class BannerAdView extends BaseRewardView implements DownloadListener {
    public BannerAd adController;

    public AdWebView webView;

    public ConstraintLayout adLayout;
    public View staticView;
    public View htmlContainer;
    public TextView titleView;
    public TextView descView;
    public TextView buttonView;
    public long requestStartTime;
    /**
     * Holds the HTML sent with the HTML event reports; loadHtmlContent may replace the raw HTML
     * with a version that has a script injected.
     */
    public String htmlContent;
    public Runnable showCheckTask;
    public View visibilityView;
    public FlatBannerAction bannerAction;
    /**
     * A value of 0 selects the alternate layout and any other value selects the default one; the
     * XML attribute defaults to 1.
     */
    public int bannerSize;
    public final AdSessionRequest omSession = new AdSessionRequest();
    /**
     * True while a refresh countdown is scheduled, so attach callbacks do not start a second,
     * parallel countdown chain.
     */
    public boolean refreshPending;
    /**
     * Seconds left before the next refresh. It is kept across detach, so a reattach resumes from
     * here, because startRefreshTimer only reloads it when it is zero.
     */
    public int refreshCountdown;
    /**
     * Ticks once per second. With refreshTime 3 it logs and decrements to 2, then 1, then 0; at 0
     * it loads a new ad and resets the view instead of reposting, which ends the chain.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Logger.log("The remaining refresh_time: " + refreshCountdown);
            refreshCountdown--;

            if (refreshCountdown == 0) {
                adController.loadAd(null);
                refreshPending = false;
                resetAd();
            } else if (refreshCountdown > 0) {
                FlatAdSDK.INSTANCE.getMainHandler().postDelayed(this, 1000);
            }
        }
    };
    /**
     * Created on the constructing thread's looper and used only for the impression polling,
     * separate from the SDK main handler that runs the refresh countdown.
     */
    public Handler handler = new Handler();

    /**
     * Delegates to the attribute constructor, then re-inflates the layout through setBannerSize
     * with the size already chosen there.
     */
    public BannerAdView(Context context) {
        this(context, null);
        setBannerSize(bannerSize);
        adController = new BannerAd(context, this);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        applyAttributes(context, attrs);
        adController = new BannerAd(context, this);
    }

    /**
     * Reading the attributes also inflates the layout, so the child views exist before the
     * controller and the banner action are created.
     */
    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
        adController = new BannerAd(context, this);
        bannerAction = FlatBannerAction.Companion.a(this);
    }

    /**
     * Called by the web client on an HTML click: it records the clicked URL on the content, runs
     * the shared click handling and cancels the pending refresh tick.
     */
    private void handleHtmlClick(String html) {
        adController.onAdShow();
        adContent.setHtmlClickUrl(html);
        handleClick(null);
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(refreshTask);
    }

    private void onHtmlClickResult(String html) {
        adController.onAdShow();
    }

    /**
     * Clearing refreshPending and removing the task halts the refresh after a click, and setting
     * clickAd below stops later attach callbacks from restarting the timer.
     */
    private void onAdClick(View view) {
        handleClick(html -> {
            onHtmlClickResult(html);
        });
        refreshPending = false;
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(refreshTask);

        if ("banner".equals(adUnitType)) {
            if (adContent.showType != null) {
                if (!adContent.showType.equals("video")) {
                    if (adContent.showType.equals("vast")) {
                    }
                }
            }
        }

        if (adContent != null) {
            adContent.clickAd = true;
        }
    }

    @Override
    public void onRenderSuccess(Drawable resource) {
    }

    /**
     * The order matters: content is set and bound first, which creates the web container for HTML
     * ads, before that container is added and the visibility is decided.
     */
    public void showAd(AdContent content) {
        if (content != null) {
            // 填充空字段
            NullFieldFiller.INSTANCE.fillNullFields(content);
        }

        setAdContent(content);
        attachToWindow();
        bindAdContent();
        setTouchListener(adLayout);
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the container is detached from any earlier parent first.
        if (htmlContainer != null) {
            if (htmlContainer.getParent() != null) {
                ((ViewGroup) htmlContainer.getParent()).removeView(htmlContainer);
            }
            adLayout.addView(htmlContainer);
        }
        setClickListener();
        // adShown is set when creating the web view failed; an HTML ad then cannot render, so the
        // layout is hidden, error 4007 is reported with its message, and the method stops.
        if (adShown) {
            if (adContent.showType.equals("html")) {
                adLayout.setVisibility(GONE);
                adController.onAdError(4007, "WebView not install");
                return;
            } else {
                adLayout.setVisibility(VISIBLE);
            }
        }
        bindAdInfoView();
        adLayout.setVisibility(VISIBLE);
        // For static content, hides an HTML container left over from an earlier HTML ad.
        if (!adContent.showType.equals("html")) {
            if (htmlContainer != null){
                htmlContainer.setVisibility(GONE);
            }
        }

    }

    /**
     * Cancels any poll still pending before posting a new one, so only one polling chain runs at a
     * time.
     */
    public final void scheduleImpressionCheck() {
        if (null != showCheckTask) {
            handler.removeCallbacks(showCheckTask);
        }
        visibilityView.setVisibility(VISIBLE);
        // Polls every 100 ms until the tracker view is visible on screen, then reports it
        showCheckTask = new Runnable() {
            @Override
            public void run() {
                Rect windowVisibleDisplayFrame = new Rect();
                // getGlobalVisibleRect returns true when some part of the view is on screen;
                // because the tracker is a centered 1×1 view, this means the banner's center pixel
                // is visible.
                if (visibilityView.getGlobalVisibleRect(windowVisibleDisplayFrame)) {
                    handler.removeCallbacks(this);
                    showCheckTask = null;
                    visibilityView.setVisibility(GONE);
                    reportMidpointImpression();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.postDelayed(showCheckTask, 100);

    }

    public final void setClickListener() {
        adLayout.setOnClickListener(view -> onAdClick(view));
    }

    @Override
    public void onWindowAttached() {
        // Ignores attach events after the view is destroyed.
        if (destroyed) {
            return;
        }
        // A detach removed the pending poll, so it is reposted with a fresh 100 ms delay.
        if (showCheckTask != null) {
            handler.removeCallbacks(showCheckTask);
            handler.postDelayed(showCheckTask, 100);
        }

        if (adContent != null) {
            if (!adContent.clickAd && !refreshPending) {
                startRefreshTimer();
            }
            // Unlike onAttachReady, the impression is only counted here when the view itself is
            // VISIBLE, and AdImpressed keeps it to one impression per content.
            if (!adContent.AdImpressed && getVisibility() == VISIBLE) {
                adController.onRewardVerify();

                reportImpression();
                adContent.AdImpressed = true;
                scheduleImpressionCheck();
            }

            // Runs on every attach that has content, not only on the first impression.
            if (bannerAction != null) {
                bannerAction.setAttachWindow(true);
                bannerAction.doAdEventLoad(adContent.showType.equals("html"));
            }
        }
    }

    @Override
    public void onWindowDetached() {
        // The countdown value is kept so the next attach resumes it; only the scheduling stops.
        refreshPending = false;
        FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(refreshTask);
        if (showCheckTask != null) {
            handler.removeCallbacks(showCheckTask);
        }
    }

    /**
     * Same as onWindowAttached but without the visibility check or the poll restart, and it calls
     * the banner action only on the first impression.
     */
    @Override
    public void onAttachReady() {
        if (destroyed) {
            return;
        }

        if (adContent != null) {
            if (!adContent.clickAd && !refreshPending) {
                startRefreshTimer();
            }
            if (!adContent.AdImpressed) {
                adController.onRewardVerify();

                reportImpression();
                if (bannerAction != null) {
                    bannerAction.setAttachWindow(true);
                    bannerAction.doAdEventLoad(adContent.showType.equals("html"));
                }
                adContent.AdImpressed = true;
                scheduleImpressionCheck();
            }
        }
    }

    @Override
    public void onAdError(int code, String message) {
        onAttachError(code, message);
    }

    /**
     * Reports the failure with the elapsed time since onStart; the two generic events are sent
     * only when this view is in HTML mode.
     */
    @Override
    public void onError(String message) {
        EventTrack.INSTANCE.trackAdResPullHtml("fail","html", System.currentTimeMillis() - requestStartTime,
                message, htmlContent, RequestParams.buildAdEventParams("banner", adContent, getId()));
        EventTrack.INSTANCE.trackAdDrawHtml("fail","html", System.currentTimeMillis() - requestStartTime,
                message, htmlContent, RequestParams.buildAdEventParams("banner", adContent, getId()));
        if (showType.equals("html")){
            EventTrack.INSTANCE.trackAdResPull("fail","html", System.currentTimeMillis() - requestStartTime,
                    message, RequestParams.buildAdEventParams("banner", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("fail","html", System.currentTimeMillis() - requestStartTime,
                    message, RequestParams.buildAdEventParams("banner", adContent, getId()));
        }
    }

    /**
     * Sends the start events with zero duration, then records the start time that onFinish and
     * onError measure from.
     */
    @Override
    public void onStart() {
        EventTrack.INSTANCE.trackAdResPullHtml("start", "html",0,
                "", htmlContent,RequestParams.buildAdEventParams("banner",adContent,getId()));
        EventTrack.INSTANCE.trackAdDrawHtml("start", "html",0,
                "", htmlContent, RequestParams.buildAdEventParams("banner", adContent, getId()));
        if (showType.equals("html")){
            EventTrack.INSTANCE.trackAdResPull("start", "html",0,
                    "", RequestParams.buildAdEventParams("banner", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("start", "html",0,
                    "", RequestParams.buildAdEventParams("banner", adContent, getId()));
        }
        requestStartTime = System.currentTimeMillis();
    }

    /**
     * Adds a 1×1 tracker view whose start, end, top and bottom (ConstraintSet constants 6, 7, 3,
     * 4) are tied to the parent (0, PARENT_ID), which centers it. The set is cloned from the
     * layout first so the existing constraints survive applyTo.
     */
    public final void addVisibilityTracker() {
        ConstraintLayout adRoot = (ConstraintLayout) staticView.findViewById(ViewIds.ad_layout);
        visibilityView = new View(getContext());
        visibilityView.setId(ViewIds.visibility_tracker);
        adRoot.addView(visibilityView);
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(adRoot);
        constraintSet.constrainWidth(visibilityView.getId(), 1);
        constraintSet.constrainHeight(visibilityView.getId(), 1);
        constraintSet.connect(visibilityView.getId(), 6, 0, 6);
        constraintSet.connect(visibilityView.getId(), 7, 0, 7);
        constraintSet.connect(visibilityView.getId(), 3, 0, 3);
        constraintSet.connect(visibilityView.getId(), 4, 0, 4);
        constraintSet.applyTo(adRoot);
    }

    /**
     * Copies the verification settings into omSession before rendering, since both paths hand that
     * session or its events to the banner action.
     */
    public final void bindAdContent() {
        if (adContent == null) {
            return;
        }

        if (adContent.cylaLixInfo != null) {
            omSession.setVendorKey(adContent.cylaLixInfo.vendorKey);
            omSession.setVerifyUrl(adContent.cylaLixInfo.verifyUrl);
            omSession.setVerificationParameters(adContent.cylaLixInfo.verificationParameters);
        }
        if (adContent.showType.equals("html")) {
            // The showType field set here decides whether onStart, onFinish and onError also send
            // the generic events.
            showType = "html";
            createWebView();
            loadHtmlContent();
        } else {
            showType = "static";
            renderAd();
            if (bannerAction != null) {
                bannerAction.createOmNativeEvent(omSession, adContent.showType.equals("html"));
            }
            titleView.setText(adContent.title);
            descView.setText(adContent.desc);
            if (buttonView != null) {
                // An empty or null button text hides the button instead of showing a blank one.
                if (TextUtils.isEmpty(adContent.adBtn)) {
                    buttonView.setVisibility(GONE);
                } else {
                    buttonView.setVisibility(VISIBLE);
                    buttonView.setText(adContent.adBtn);
                }
            }
        }
    }

    /**
     * Does nothing when web view creation failed. A non-empty h5Link is loaded as a URL; otherwise
     * the inline HTML is loaded, with the banner action's script injected when an action exists.
     */
    public void loadHtmlContent() {
        if (adShown) {
            return;
        }

        if (null != webView) {
            webView.setVisibility(VISIBLE);
            setTouchListener(webView);
            webView.initWebClient("banner", adContent, this, html -> {
                handleHtmlClick(html);
            });
            // Set to the raw HTML first, so the events carry it even when the h5Link is loaded
            // instead.
            this.htmlContent = adContent.html;
            if (!TextUtils.isEmpty(adContent.h5Link)) {
                this.webView.loadUrl(adContent.h5Link);
            } else {
                if (bannerAction != null) {
                    this.htmlContent = bannerAction.getInjectScriptHtml(getContext(), adContent.html);
                }
                this.webView.loadDataWithBaseURL("blarg://ignored", htmlContent, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Inflates without attaching (attachToRoot false); resetAd adds staticView as a child later.
     * The ad layout starts INVISIBLE until showAd shows it.
     */
    public final void inflateLayout(int bannerSize) {
        int layoutId;
        if (bannerSize == 0) {
            layoutId = LayoutIds.banner_alternate;
        } else {
            layoutId = LayoutIds.banner_default;
        }
        staticView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        adUnitType = "banner";
         adLayout = staticView.findViewById(ViewIds.ad_layout);
        titleView = staticView.findViewById(ViewIds.title);
        descView = staticView.findViewById(ViewIds.desc);
        buttonView = staticView.findViewById(ViewIds.ad_button);
        adLayout.setVisibility(INVISIBLE);
        primaryImageView = staticView.findViewById(ViewIds.primary_image);
        secondaryImageView = staticView.findViewById(ViewIds.secondary_image);
        addVisibilityTracker();
    }

    /**
     * Opens the HTML session on the loaded web view before sending the success events with the
     * load duration.
     */
    @Override
    public void onFinish() {
        if (bannerAction != null) {
            bannerAction.createHtmlSession(webView);
        }
        EventTrack.INSTANCE.trackAdResPullHtml("suc", "html", System.currentTimeMillis() - requestStartTime,
                "", htmlContent, RequestParams.buildAdEventParams("banner", adContent, getId()));
        EventTrack.INSTANCE.trackAdDrawHtml("suc", "html", System.currentTimeMillis() - requestStartTime,
                "", htmlContent, RequestParams.buildAdEventParams("banner", adContent, getId()));
        if (showType.equals("html")){
            EventTrack.INSTANCE.trackAdResPull("suc", "html", System.currentTimeMillis() - requestStartTime,
                    "", RequestParams.buildAdEventParams("banner", adContent, getId()));
            EventTrack.INSTANCE.trackAdDraw("suc", "html", System.currentTimeMillis() - requestStartTime,
                    "", RequestParams.buildAdEventParams("banner", adContent, getId()));
        }
    }

    /**
     * Reads layoutMode (default 1, the default layout), inflates the matching layout, then
     * recycles the TypedArray as the framework requires.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, new int[]{AttrRes.BannerAd});
        bannerSize = typedArray.getInt(AttrIds.layoutMode, 1);

        inflateLayout(bannerSize);
        typedArray.recycle();
    }

    /**
     * HTML ads take the info view from the web container and static ads from the static layout, so
     * for HTML the container must already exist.
     */
    public final void bindAdInfoView() {
        AdInfoView adInfoView;
        if (adContent.showType.equals("html")) {
            adInfoView = htmlContainer.findViewById(ViewIds.html_ad_info);
        } else {
            adInfoView = staticView.findViewById(ViewIds.ad_info);
        }
        adInfoView.bindAd(adContent, "banner");
    }

    /**
     * The first call inflates the HTML container and finds its web view, and later calls blank the
     * existing web view instead. Any exception sets adShown, which makes showAd report the render
     * error.
     */
    public final void createWebView() {
        try {
            if (null == htmlContainer) {
                htmlContainer =
                        LayoutInflater.from(getContext()).inflate(LayoutIds.banner_html, this, false);
                webView = htmlContainer.findViewById(ViewIds.web_view);
            } else {
                webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
            adShown = true;
        }
    }

    public void setAdListener(RewardAdListener adListener) {
        adController.setListener(adListener);
    }

    public void setAdUnitId(String adUnitId) {
        adController.setUnitId(adUnitId);
    }

    /**
     * The cache type value is forwarded to the controller as its refresh interval.
     */
    @Override
    public void setAdsCacheType(int cacheType) {
        adController.setRefreshInterval(cacheType);
    }


    /**
     * Removes all children before inflating again, so the old layout is not left beside the new
     * one.
     */
    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
        this.removeAllViews();
        this.inflateLayout(this.bannerSize);
    }

    /**
     * Clears the web view state, asks the controller to load, and re-adds staticView as a child,
     * removing it first if it already has a parent, before resetting the banner action's events.
     */
    public void resetAd() {
        if (webView != null) {
            webView.resetState();
        }
        adController.load();

        if (staticView != null) {
            if (staticView.getParent() != null) {
                this.removeView(staticView);
            }
            this.addView(staticView);
        }

        if (bannerAction != null) {
            bannerAction.resetAdEvent();
        }
    }

    /**
     * A refreshTime of zero or less disables the refresh. The countdown is only reloaded when it
     * is zero: with refreshTime 30 and a detach at 12 seconds left, a reattach continues from 12.
     */
    public final void startRefreshTimer() {
        int refreshTime = adContent.refreshTime;
        if (refreshTime > 0) {
            refreshPending = true;
            if (refreshCountdown == 0) {
                this.refreshCountdown = refreshTime;
            }
            Logger.log("all_refresh_time: " + refreshCountdown);
            FlatAdSDK.INSTANCE.getMainHandler().postDelayed(refreshTask, 1000);
        }
    }
}
