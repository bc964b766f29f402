/*
 * An abstract FrameLayout that renders one ad from an AdContent and reports its lifecycle to the
 * ad event tracker. renderAd draws the main creative when one exists, or only the icon otherwise,
 * and goes through the ad cache repository first for interstitial, native and banner unit types.
 * The Glide-backed load listeners report pull and draw start, success and failure, then call the
 * onRenderSuccess or onAdError hooks that subclasses override. Clicks and impressions are each
 * ignored if they come within 2000 ms of the last accepted one, then forwarded to the ad manager's
 * trackers. The destroyed flag stops late callbacks from touching views, and adContent and
 * adUnitType must be set before rendering or clicking.
 */
package ad.banner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import com.torrono.sdk.core.domain.ad.AdAction;
import com.torrono.sdk.ui.activity.InteractiveWebActivity;

import kotlin.Unit;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.ad.AdLoader2;
import app.cache2.VideoProxy;
import t.n.a.ads.ImageLoadListener;
import app.util2.StringUtil2;
import app.ad.params.RequestParams;
import app.ad.click.AppsLauncher;
import app.ad.click.AdClicker;
import app.ad.callback.ResultCallback;
import app.ad.player.PlaybackController;
import app.ad.manager.AdManager;
import ad.support.ImageLoader;
import ad.support.CollectionUtils;
import ad.support.Logger;

abstract public class BaseAdView extends FrameLayout implements Serializable {

    /**
     * The ad being shown; renderAd, handleClick, loadIcon and handleTouch read it without a null
     * check, so it must be set before any of them runs.
     */
    public AdContent adContent;
    /**
     * Target of the main creative drawn by loadImage; when null the drawable is still reported and
     * passed to onRenderSuccess but not shown.
     */
    public ImageView primaryImageView;
    /**
     * Target of the icon loaded by loadIcon, and of the drawable that drawImage delivers when
     * there is no main image.
     */
    public ImageView secondaryImageView;
    /**
     * Unit type string that picks the cache path through normalizeUnitType and marks interactive
     * clicks; it must be non-null, since both switch on it or call equals on it.
     */
    public String adUnitType;
    /**
     * Creative kind copied from adContent by setAdContent; only "static" also emits the extra
     * trackAdDraw and trackAdResPull events in the load listeners.
     */
    public String showType = "static";
    /**
     * Set by markDestroyed; load callbacks and impression reports check it and skip view updates
     * and hooks once teardown has begun.
     */
    public boolean destroyed;
    /**
     * Cache mode kept for callers through getAdsCacheType and setAdsCacheType; nothing else in
     * this class reads it.
     */
    public int adsCacheType = AdLoader2.MODE_DEFAULT;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hook that subclasses override; it runs after the drawable has been set on its target view,
     * and only while the view is not destroyed.
     */
    public void onRenderSuccess(Drawable drawable) {}

    /**
     * Hook that subclasses override for failures; this class always passes code 60001, either for
     * a missing image and icon or for a failed draw.
     */
    public void onAdError(int i, String message) {};

    /**
     * Picks a render path: when a main image URL exists, or the show type is not static, it loads
     * the icon and then the main image; otherwise it draws only the icon, and reports an error
     * when there is no icon either.
     */
    public void renderAd() {
        // Activity.isDestroyed exists only from API 17, so older devices skip this guard and go on
        // rendering.
        if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        // Java binds && before ||, so a non-static show type takes this branch even when the image
        // list is empty.
        if (!CollectionUtils.isEmpty(this.adContent.image) && !TextUtils.isEmpty(this.adContent.image.get(0).url) || !this.adContent.showType.equals("static")) {
            // The icon starts loading into secondaryImageView with no listener, so no tracking
            // events or hooks come from it.
            loadIcon(null);
            try {
                String url = this.adContent.image.get(0).url;
                // Built once here and handed to the listener; the draw success and failure events
                // use this map, while the start events build a fresh one.
                Map params = RequestParams.buildAdEventParams(adUnitType, this.adContent, getId());
                // Cached unit types look the image up in the ad cache first
                if (!normalizeUnitType(adUnitType).isEmpty()) {
                    // On a hit the key the repository returns becomes the string passed to
                    // ImageLoader; on a miss the original URL is loaded instead, and in both cases
                    // the URL itself labels the tracking events.
                    DataModule.INSTANCE.getAdCacheRepository()
                            .loadImageCache(this.adContent.unitid, url, key -> loadCachedImage(url, params, key), () -> loadImageFallback(url, params));
                } else {
                    // Unit types that normalize to empty, such as "interactive", load straight
                    // from the network URL.
                    loadImage(url, url, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Icon-only path: the icon is reported and drawn as the creative through drawImage.
            Image icon = this.adContent.icon;
            if (icon != null) {
                try {
                    String url = icon.url;
                    Map params = RequestParams.buildAdEventParams(adUnitType, this.adContent, getId());
                    if (!normalizeUnitType(adUnitType).isEmpty()) {
                        DataModule.INSTANCE.getAdCacheRepository()
                                .loadIconCache(this.adContent.unitid, url, key -> drawCachedImage(url, params, key), () -> drawImageFallback(url, params));
                    } else {
                        drawImage(url, url, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Neither a usable main image nor an icon exists, so the subclass is told at once
                // and nothing is loaded.
                onAdError(60001, "Ad image empty ");
            }
        }
    }

    /**
     * Accepts exactly four creative types: vast, video, html and static; null, empty or any other
     * value gives false.
     */
    public boolean isSupportedType(String type) {
        if(TextUtils.isEmpty(type)) {
            return false;
        }else if(type.equals("vast")){
            return true;
        }else if(type.equals("video")){
            return true;
        }else if(type.equals("html")){
            return true;
        }else if(type.equals("static")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Time in epoch milliseconds of the last accepted click; zero means no click has been accepted
     * yet.
     */
    public Long lastClickTime = 0L;
    /**
     * Handles a user click: it drops repeats, notifies the caller, then hands the ad to the ad
     * manager's click handler with listeners that log each outcome.
     */
    public void handleClick(ResultCallback callback) {
        Long now = System.currentTimeMillis();
        // Example: an accepted click at 10,000 ms, a second at 11,500 (gap 1,500) is dropped; a
        // third at 12,100 is measured against 10,000 (gap 2,100) and goes through, because dropped
        // clicks do not update the time.
        if (lastClickTime != 0L && now - lastClickTime < 2000L) {
            FLog.INSTANCE.adClicker("广告重复点击, 跳过执行");
            return;
        }

        // The time is stored before any work is done, so a click that later fails still blocks
        // repeats for 2000 ms.
        lastClickTime = now;
        // The callback receives an empty string before the click is routed, and only for clicks
        // that pass the 2000 ms check.
        if(callback!=null) {
            callback.onResult("");
        }

        // Interactive units are flagged so that getLinkType can report a landing page and the
        // click handler can choose its route.
        boolean isInteractive = adUnitType.equals("interactive");
        final FlatAdModel adInfo = FlatAdModel.Companion.formAdContent(adContent);
        // adActionListener goes with the click listener, so playback errors during click handling
        // open the failing URL through AppsLauncher.
        AdManager.INSTANCE.getHandler().onClick(adUnitType, adInfo,
                isInteractive,
                new AdClicker.AdClickListener() {
                    @Override
                    public void onStart() {
                        // Click trackers fire first, then the click event is tagged with the show
                        // type name and the link type that getLinkType derives.
                        sendClickTrackers(adInfo);
                        EventTrack.INSTANCE.trackClick(getShowTypeName(showType), getLinkType( adContent, isInteractive),
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onPrepare() {

                    }

                    public void onLinkType(String linkType) {

                    }

                    // Browser and deep-link failures are reported only for 302 requests; other
                    // failures produce no result event.
                    public void onBrowserFailed(boolean is302Request) {
                        if (is302Request)
                            EventTrack.INSTANCE.trackAdClickResult("fail",
                                    "browser",
                                    null,
                                    "outside",
                                    RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    public void onDeeplinkFailed(boolean is302Request, String error) {
                        if (is302Request)
                            EventTrack.INSTANCE.trackAdClickResult("fail",
                                    "deeplink",
                                    error,
                                    "outside",
                                    RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    // The only outcome tagged "internal"; every other result event in this
                    // listener is tagged "outside".
                    public void onInternalBrowserOpened() {
                        EventTrack.INSTANCE.trackAdClickResult("suc",
                                "browser",
                                null,
                                "internal",
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    public void onMarketFailed() {

                    }

                    @Override
                    public void onOpen() {
                        EventTrack.INSTANCE.trackAdClickResult("suc",
                                "market",
                                null,
                                "outside",
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    @Override
                    public void onOpenApp() {
                        EventTrack.INSTANCE.trackAdClickResult("suc",
                                "deeplink",
                                null,
                                "outside",
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    public void onDownloadFailed(String msg) {

                    }

                    public void onLandingPageFailed() {

                    }

                    public void onMarketError(String msg) {

                    }

                    public void onLaunchError(String msg) {
                    }

                    /** Browser clicking */
                    @Override
                    public void onOpenBrowser() {
                        EventTrack.INSTANCE.trackAdClickResult("suc",
                                "browser",
                                 null,
                                "outside",
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }


                    @Override
                    public void onInstall() {
                        EventTrack.INSTANCE.trackAdClickResult("suc",
                                "apk",
                                null,
                                "outside",
                                RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }

                    @Override
                    public void onComplete() {
                        // Opens the in-app landing page with the whole ad as the "data" extra,
                        // which needs AdContent to be serializable, plus a flag asking for
                        // reporting.
                        Intent intent = new Intent(getContext(), InteractiveWebActivity.class);
                        intent.putExtra("data", adContent);
                        intent.putExtra("is_report", true);
                        // Copies the sdkpreload query parameter from the ad link into its own
                        // extra.
                        intent.putExtra("sdkpreload", app.util2.ToolsKtKt.extractQueryParam(
                                adContent.getLink(), "sdkpreload"));
                        try {
                            getContext().startActivity(intent);
                            // Success is recorded only after startActivity returns without
                            // throwing.
                            EventTrack.INSTANCE.trackAdClickResult("suc",
                                    "landing_page",
                                    null,
                                    "outside",
                                    RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A launch failure is logged with its exception message instead of
                            // crashing the click.
                            EventTrack.INSTANCE.trackAdClickResult("fail",
                                    "landing_page",
                                    e.getMessage(),
                                    "outside",
                                    RequestParams.buildAdEventParams(adUnitType, adContent, getId()));

                        }
                    }

                    @Override
                    public void onDownloadStart() {

                    }

                    public void onIconClick() {
                    }


                    public void onLogoClick() {
                    }

                    public void onCtaClick() {
                    }

                    public void onContentClick() {
                    }

                    public void onGpReport() {
                    }

                    @Override public void onCancel() {}
                    @Override public void onRetry() {}
                    @Override public void onSkip() {}
                    @Override public void onReady() {}
                    @Override public void onRedirect(String link) {}
                    @Override public void onResult(boolean isSuccess, String data) {}
                    @Override public void onTimeout() {}
                    @Override public void onProgress(boolean progress) {}
                    @Override public void onWarning(String msg) {}
                    @Override public void onMessage(String msg) {}
                    @Override public void onFail(String msg) {}
                    @Override public void onDownloadFinish() {}
                    @Override public void onDismiss() {}
                    @Override public void onCleanup() {}
                },
                adActionListener);
    }

    /**
     * Reports a view: it fires the impression trackers through AdAction, then records trackImp;
     * repeats within 2000 ms and calls after destroy or before content is set are skipped.
     */
    public void reportImpression() {
        Logger.debug("reportAdImpression");

        if (destroyed || this.adContent == null) {
            return;
        }

        Long now = System.currentTimeMillis();
        // Same 2000 ms window as clicks, kept in its own field, so a click does not block an
        // impression and an impression does not block a click.
        if (lastImpressionTime != 0L && now - lastImpressionTime < 2000L) {
            FLog.INSTANCE.adClicker("广告重复曝光, 跳过执行");
            return;
        }

        lastImpressionTime = now;
        // The request id, unit id and impression URL list identify the ad to the impression
        // trackers.
        AdAction action = AdManager.INSTANCE.getAdAction();
        action.runReportImpTrackers(this.adContent.reqId,
                this.adContent.unitid, this.adContent.getImpressionList(),
                RequestParams.buildAdEventParams(adUnitType, this.adContent, getId()));

        String showTypeName = getShowTypeName(showType);
        EventTrack.INSTANCE.trackImp(showTypeName,
                RequestParams.buildAdEventParams(adUnitType, this.adContent, getId()));
    }

    /**
     * Epoch milliseconds of the last accepted impression; zero means none yet.
     */
    public Long lastImpressionTime = 0L;

    /**
     * Records the midpoint event only; there is no debounce, and it is skipped when the ad has no
     * impression trackers.
     */
    public void reportMidpointImpression() {
        Logger.debug("reportAdMidpointViewImpression");
        if (destroyed || this.adContent == null || CollectionUtils.isEmpty(adContent.impTrackers)) {
            return;
        }

        String showTypeName = getShowTypeName(showType);
        EventTrack.INSTANCE.trackImpMid(showTypeName,
                RequestParams.buildAdEventParams(adUnitType, this.adContent, getId()));
    }

    /**
     * Fires the click-tracker URLs of the model built from adContent, keyed by its unit id, with
     * the same event params as the other reports.
     */
    public final void sendClickTrackers(FlatAdModel adInfo) {
        AdAction action = AdManager.INSTANCE.getAdAction();
        List<String> clickTrackerUrls = adInfo.getClickTrackers();
        Map<String, String> adValues = RequestParams.buildAdEventParams(adUnitType, this.adContent, getId());
       action.runReportClickTrackers(adInfo.getUnitid(), clickTrackerUrls, adValues);
    }

    /**
     * A null content clears adContent but keeps the previous showType, which starts as "static".
     */
    public void setAdContent(AdContent adContent) {
        this.adContent = adContent;
        if(adContent!=null) {
            this.showType = adContent.showType;
        }
    }

    /**
     * Fills proxyUrl only when the ad has a video URL: below API 21 the raw URL is used, otherwise
     * the SDK video proxy's URL; with no video, proxyUrl is left unchanged.
     */
    public void prepareProxyUrl(AdContent adContent) {
        if (adContent.video != null && adContent.video.url != null) {
            VideoProxy proxy = FlatAdSDK.INSTANCE.getProxy();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                adContent.proxyUrl = adContent.video.url;
            } else {
                adContent.proxyUrl = proxy.getProxyUrl(adContent.video.url, true);
            }
        }
    }

 public int getAdsCacheType() {
    return adsCacheType;
  }

  public void setAdsCacheType(int adsCacheType) {
    this.adsCacheType = adsCacheType;
  }

    public boolean adShown;

    /**
     * Only sets the flag; views and listeners are not released here, and callbacks that are still
     * pending read the flag to skip work.
     */
    public void markDestroyed() {
        this.destroyed = true;
    }

    /**
     * Loads the ad icon into secondaryImageView, passing the listener through so that drawImage
     * can observe the load.
     */
    public void loadIcon(ImageLoadListener listener) {
        AdContent adContent = this.adContent;
        Image icon = adContent.icon;
        String url;
        // The icon image URL wins; appIcon is the fallback, and it may itself be null.
        if (icon != null) {
            url = icon.url;
        } else {
            url = adContent.appIcon;
        }
        // Cached unit types look the icon up in the ad cache first
        if (!normalizeUnitType(adUnitType).isEmpty()) {
            String iconUrl = url;
            // String.valueOf turns a null URL into "null" for the cache lookup, while the fallback
            // still loads the raw value kept in iconUrl.
            DataModule.INSTANCE.getAdCacheRepository()
                    .loadIconCache(this.adContent.unitid, String.valueOf(url), key -> loadCachedIcon(listener, key), () -> loadIconFallback(iconUrl, listener));
        } else {
            // Unit types that normalize to empty skip the cache and load the URL straight into the
            // icon view.
            ImageLoader.loadInto(getContext(), secondaryImageView, url, listener);
        }
    }

    /**
     * On finger lift it always records a touch event, and records a second touch event only when
     * more than 500 ms have passed since the last recorded lift.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                EventTrack.INSTANCE.trackTouchNo(getShowTypeName(showType), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));

                // Example: with a clickedTime of 1,000 and a lift at 1,400, 1,500 < 1,400 is
                // false, so only trackTouchNo fires.
                if (adContent.getClickedTime() + 500 < System.currentTimeMillis()) {
                    EventTrack.INSTANCE.trackTouch(getShowTypeName(showType), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }

                adContent.setClickedTime(System.currentTimeMillis());
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal click and
        // press handling.
        return false;
    }

    /**
     * Installs the touch tracker on any child view; the lambda is needed because handleTouch is
     * private.
     */
    public void setTouchListener(View view) {
        view.setOnTouchListener((view1, event) -> handleTouch(view1, event));
    }

    /**
     * Playback callbacks handed to the click handler; only onError acts, opening the given URL
     * through AppsLauncher, and the rest do nothing.
     */
    public PlaybackController adActionListener = new PlaybackController() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onError(String url) {
            AppsLauncher.INSTANCE.openUrl(getContext(), url);

        }

        @Override
        public void onReplay() {

        }
    };

    /**
     * Maps the three cacheable unit types to themselves and everything else to an empty string;
     * callers treat empty as "load directly, skip the ad cache".
     */
    public final String normalizeUnitType(String unitType) {
        switch (unitType) {
            case "interstitial":
                return "interstitial";
            case "native":
                return "native";
            case "banner":
                return "banner";
            default:
                return "";
        }
    }

    /**
     * Derives the link type for click events in priority order: deep link, then 302 link, then
     * interactive landing page, then the ad's own linkType.
     */
    public String getLinkType(AdContent adContent, boolean isInteractive) {
        if (adContent == null) {
            return "empty_link";
        }

        // A deep link on the converted model wins over everything else, even when linkType names a
        // market or browser link.
        if (!TextUtils.isEmpty(FlatAdModel.Companion.formAdContent(adContent).getAdDeepLink())) {
            return "deeplink";
        }

        if (adContent.is302Link()) {
            return "302link";
        }

        // Example: an interactive ad whose link is an ordinary https page gives "landing_page"
        // before linkType is read; a market URL falls through to the switch and gives "market".
        if (isInteractive && !StringUtil2.isMarketUrl(adContent.link)) {
            return "landing_page";
        }

        // Several market variants collapse to "market"; any unknown value gives "empty_link", the
        // same label as missing content.
        switch (adContent.linkType) {
            case "http":
            case "https":
                return "browser";
            case "deeplink":
                return "deeplink";
            case "market":
            case "market_gp":
            case "gp_link":
                return "market";
            case "apk_link":
                return "apk";
            default:
                return "empty_link";
        }
    }

    /**
     * Matches by substring anywhere in the URL, query strings included, in this order; for example
     * "a.png?x=.gif" gives "png", and no match gives an empty string.
     */
    public String getImageExtension(String imageUrl) {
        if (imageUrl.contains(".jpg"))
            return "jpg";
        else if (imageUrl.contains(".png"))
            return "png";
        else if (imageUrl.contains(".webp"))
            return "webp";
        else if (imageUrl.contains(".gif"))
            return "gif";
        else if (imageUrl.contains(".jpeg"))
            return "jpeg";
        return "";
    }

    /**
     * Maps a show type to its tracking label: vast and video become "video", static becomes
     * "image", html stays "html", and anything else gives an empty string.
     */
    public String getShowTypeName(String showType) {

        switch (showType) {
            case "html":
                return "html";
            case "vast":
            case "video":
                return "video";
            case "static":
                return "image";
        }
        return "";
    }

    /**
     * Kotlin callback for a cache hit: the cache key becomes the string that is loaded, and the
     * original URL still labels the events; it returns null as the Unit result.
     */
    private Unit loadCachedImage(String image, Map params, String key) {
        loadImage(image, key, params);
        return null;
    }

    /**
     * Kotlin callback for a cache miss: the original URL is both the load target and the label.
     */
    private Unit loadImageFallback(String image, Map params) {
        loadImage(image, image, params);
        return null;

    }

    /**
     * Loads the main creative through ImageLoader and reports pull and draw timings; image labels
     * the extension, findImg is the string actually requested, and params is attached to the
     * success and failure draw events.
     */
    public final void loadImage(String image, String findImg, Map<String, String> params) {
        ImageLoader.load(getContext(), findImg, new ImageLoadListener() {
            // Per-load state: started makes sure the draw-start event is sent once; startApi and
            // drawStart are the epoch times that durations are measured from.
            private boolean started;
            private long startApi, drawStart;

            // Records the draw start and stamps adContent.start; it does nothing once the view is
            // destroyed or has no content.
            @Override
            public void onLoadCleared() {
                if (destroyed || adContent == null) {
                    Logger.info("isDestroy or mAdContent == null");
                    return;
                }
                started = true;
                drawStart = System.currentTimeMillis();
                EventTrack.INSTANCE.trackAdDrawImage("start", "image", 0, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static"))
                    EventTrack.INSTANCE.trackAdDraw("start", "image", 0, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                adContent.start = System.currentTimeMillis();
            }

            // Marks the start of the resource pull; the success and failure events for the pull
            // measure from startApi.
            @Override
            public void onImageShown() {
                startApi = System.currentTimeMillis();
                EventTrack.INSTANCE.trackAdResPullImage("start", "image", 0, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("start", "image", 0, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }

            // Records a successful pull, with the duration taken as now minus startApi.
            @Override
            public void onLoadStarted() {
                EventTrack.INSTANCE.trackAdResPullImage("suc",
                        "image",
                        System.currentTimeMillis() - startApi,
                        "",
                        findImg,
                        getImageExtension(image),
                        RequestParams.buildAdEventParams(adUnitType, adContent, getId()));

                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("suc", "image", System.currentTimeMillis() - startApi, "",
                            RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }

            // Draw success: if the draw start was never recorded it is sent now, so the duration
            // reported is close to zero.
            @Override
            public void onResourceReady(Drawable d) {
                // Report the draw start once if it was not reported before
                if (!started) {
                    started = true;
                    drawStart = System.currentTimeMillis();
                    EventTrack.INSTANCE.trackAdDrawImage("start", "image", 0, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    if (showType.equals("static")) {
                        EventTrack.INSTANCE.trackAdDraw("start", "image", 0, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                    }
                    adContent.start = System.currentTimeMillis();
                }
                // Success events are sent before the destroyed check, so they are recorded even
                // for a view that is already torn down.
                EventTrack.INSTANCE.trackAdDrawImage("suc", "image", System.currentTimeMillis() - drawStart, "", findImg, getImageExtension(image), params);
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdDraw("suc", "image", System.currentTimeMillis() - drawStart, "", params);
                }

                // The guard comes after tracking so that a destroyed view never receives the
                // drawable or a render-success hook.
                if (destroyed || adContent == null) {
                    Logger.info("isDestroy or mAdContent == null");
                    return;
                }

                if (primaryImageView != null) {
                    primaryImageView.setImageDrawable(d);
                    // Animated drawables are started explicitly, since setting them on the
                    // ImageView does not start playback.
                    if (d instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                        ((com.bumptech.glide.load.resource.gif.GifDrawable) d).start();
                    } else if (d instanceof Animatable) {
                        ((Animatable) d).start();
                    }
                }
                Logger.info("Ad: " + adUnitType + " render success!");
                onRenderSuccess(d);
            }

            // Draw failure: the event carries the Glide message, and onAdError runs only if the
            // view is still alive.
            @Override
            public void onLoadError(GlideException exception) {
                Logger.info("Ad: " + adUnitType + " render failure!");
                EventTrack.INSTANCE.trackAdDrawImage("fail", "image", System.currentTimeMillis() - drawStart, exception.getMessage(), findImg, getImageExtension(image), params);
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdDraw("fail", "image", System.currentTimeMillis() - drawStart, exception.getMessage(), params);
                }

                if (destroyed || adContent == null) {
                    Logger.info("isDestroy or mAdContent == null");
                    return;
                }

                String elapsedTime = String.valueOf(System.currentTimeMillis() - adContent.start);
                onAdError(60001, "Load Ad res Failed ");
            }

            // Pull failure is tracked only; it does not call onAdError.
            @Override
            public void onLoadFailed(GlideException exception) {
                EventTrack.INSTANCE.trackAdResPullImage("fail", "image", System.currentTimeMillis() - startApi, exception.getMessage(), findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("fail", "image", System.currentTimeMillis() - startApi, exception.getMessage(), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }
        });
    }

    /**
     * Cache-hit callback for icons: it loads the cache key into the icon view with the caller's
     * listener.
     */
    private Unit loadCachedIcon(ImageLoadListener listener, String icon) {
        ImageLoader.loadInto(getContext(), secondaryImageView, icon, listener);
        return null;
    }

    private Unit loadIconFallback(String iconUrl, ImageLoadListener listener) {
        ImageLoader.loadInto(getContext(), secondaryImageView, iconUrl, listener);
        return null;
    }

    private Unit drawCachedImage(String image, Map params, String key) {
        drawImage(image, key, params);
        return null;
    }

    private Unit drawImageFallback(String image, Map params) {
        drawImage(image, image, params);
        return null;
    }

    /**
     * Renders an icon-only ad by loading the icon through loadIcon; the picture fetched is
     * whatever loadIcon resolves from adContent, while image and findImg only label the tracking
     * events.
     */
    public final void drawImage(String image, String findImg, Map<String, String> params) {
        // Unlike loadImage, this listener has no started flag, so no draw-start event is sent from
        // onResourceReady.
        loadIcon(new ImageLoadListener() {
            private long startApi, drawStart;

            // Draw success sets the drawable on secondaryImageView, the same view loadIcon
            // targets, then calls onRenderSuccess.
            @Override
            public void onResourceReady(Drawable d) {
                EventTrack.INSTANCE.trackAdDrawImage("suc", "image", System.currentTimeMillis() - drawStart, "", findImg, getImageExtension(image), params);
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdDraw("suc", "image", System.currentTimeMillis() - drawStart, "", params);
                }

                // Tracking above still runs for a destroyed view; only the view update and the
                // hook are skipped.
                if (destroyed || adContent == null) {
                    return;
                }

                if (secondaryImageView != null) {
                    secondaryImageView.setImageDrawable(d);
                    if (d instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                        ((com.bumptech.glide.load.resource.gif.GifDrawable) d).start();
                    } else if (d instanceof Animatable) {
                        ((Animatable) d).start();
                    }
                }
                Logger.info("Ad: " + adUnitType + " render success!");
                onRenderSuccess(d);
            }

            @Override
            public void onLoadStarted() {
                EventTrack.INSTANCE.trackAdResPullImage("suc", "image", System.currentTimeMillis() - startApi, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("suc", "image", System.currentTimeMillis() - startApi, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }

            @Override
            public void onLoadFailed(GlideException e) {
                EventTrack.INSTANCE.trackAdResPullImage("fail", "image", System.currentTimeMillis() - startApi, e.getMessage(), findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("fail", "image", System.currentTimeMillis() - startApi, e.getMessage(), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }

            @Override
            public void onLoadError(GlideException exception) {
                Logger.info("Ad: " + adUnitType + " render failure!");
                EventTrack.INSTANCE.trackAdDrawImage("fail", "image", System.currentTimeMillis() - drawStart, exception.getMessage(), findImg, getImageExtension(image), params);
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdDraw("fail", "image", System.currentTimeMillis() - drawStart, exception.getMessage(), params);
                }

                if (destroyed || adContent == null) {
                    Logger.info("isDestroy or mAdContent == null");
                    return;
                }

                onAdError(60001, "Load Ad res Failed ");
            }

            @Override
            public void onImageShown() {
                startApi = System.currentTimeMillis();
                EventTrack.INSTANCE.trackAdResPullImage("start", "image", 0, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdResPull("start", "image", 0, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
            }

            // Records the draw start and stamps adContent.start, the same as in loadImage, unless
            // the view is destroyed or has no content.
            @Override
            public void onLoadCleared() {

                if (destroyed || adContent == null) {
                    Logger.info("isDestroy or mAdContent == null");
                    return;
                }

                drawStart = System.currentTimeMillis();
                EventTrack.INSTANCE.trackAdDrawImage("start", "image", 0, "", findImg, getImageExtension(image), RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                if (showType.equals("static")) {
                    EventTrack.INSTANCE.trackAdDraw("start", "image", 0, "", RequestParams.buildAdEventParams(adUnitType, adContent, getId()));
                }
                adContent.start = System.currentTimeMillis();
            }
        });
    }

}
