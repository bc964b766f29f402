/*
 * Keeps ads for one placement ready by driving an AdLoader2 and reacting to its load, error, show
 * and click callbacks. startPreload creates the loader through ensureLoader, runs a chain of gate
 * checks and starts a load. After that, onAdLoaded chains another preload until the loader holds
 * minCount ads, and onAdError retries through scheduleRetry on a main-thread Handler. takeAd and
 * prepareAd hand ads out, either from the local cachedAds queue or straight from the loader, and
 * then may top up through autoPreloadIfNeeded. Events go to adListener, the stored loadCallback
 * and errorCallback, and several trackers.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ad.mediation.AdLoader2;
import app.ad.mediator.provider.Ad2;
import ad.analytics.AdEventTracker;
import ad.analytics.AdPlatformResolver;
import app.ad.info.AdReportHelper;
import app.ad.strategy.AdLimitController;
import app.ad.strategy.LazyModeController;
import common.utils.network.NetworkUtils;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告预加载器。集中管理广告缓存、自动预加载以及展示上报。
 */
public final class AdPreloader implements AdLoader2.AdLoadCallback, AdLoader2.AdDeliveryListener {

    public final Context context;
    public final String placementId;
    public final int minCount;
    public final boolean autoPreload;
    public final AdEventListener adListener;
    /**
     * Ads moved out of the loader by prepareAd; takeAd(true) returns them first-in, first-out.
     */
    public final List<CachedAd> cachedAds = new ArrayList<>();
    /**
     * Cleared after it receives onAdLoaded; onLoadError leaves it set.
     */
    public LoadCallback loadCallback;
    public ErrorCallback errorCallback;
    public String scene;
    public AdLoader2 loader;
    public app.ad.mediation.AdManager loaderFactory;
    /**
     * Failed loads retried since the last non-retry startPreload; scheduleRetry stops adding
     * retries once this reaches 3.
     */
    public int retryCount;
    /**
     * Created lazily on the main looper by the first scheduleRetry.
     */
    public Handler handler;

    public interface LoadCallback {
        void onAdLoaded();

        void onLoadError(String reason);
    }

    public interface ErrorCallback {
        void onAdRequestIntercept(String placementId);
    }

    public AdPreloader(app.ad.mediation.AdManager loaderFactory, Context context, String placementId, int minCount,
                       boolean autoPreload, AdEventListener adListener) {
        this.loaderFactory = loaderFactory;
        this.context = context;
        this.placementId = placementId;
        this.minCount = minCount;
        this.autoPreload = autoPreload;
        this.adListener = adListener;
    }

    /**
     * Forwards the loader's intercept notice to the errorCallback stored by the last startPreload;
     * a null placement id is dropped.
     */
    @Override
    public void onAdRequestIntercept(String placementId) {
        if (placementId == null) {
            return;
        }
        if (errorCallback != null) {
            errorCallback.onAdRequestIntercept(placementId);
        }
    }

    @Override
    public void onAdClosed(Ad2 ad, boolean isFullScreen) {
        if (adListener != null) {
            adListener.onAdClosed(placementId);
        }
    }

    @Override
    public void onAdError(int code, String message) {
        // Each load failure schedules a delayed retry before the failure is tracked.
        scheduleRetry();
        AdEventTracker.INSTANCE.trackPreloadAd(placementId, "fail", scene);
    }

    @Override
    public void onAdClicked(Ad2 ad) {
        if (adListener != null) {
            String platform = ad == null ? null : ad.getPlatform();
            adListener.onAdClicked(placementId, platform);
        }
        AdReportHelper.INSTANCE.reportAdEvent(ad, "ad_click", placementId);
    }

    @Override
    public void onAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded(placementId);
        }
        if (loadCallback != null) {
            loadCallback.onAdLoaded();
        }
        // Cleared so that later loads in the chain do not call it again.
        loadCallback = null;
        AdEventTracker.INSTANCE.trackPreloadAd(placementId, "suc", scene);
        // Mask 5 sets bits 1 and 4, so isRetry is false and loadCallback is null, while scene and
        // errorCallback carry over. This keeps loading until startPreload sees minCount ads and
        // returns has_preload.
        preloadWithDefaults(this, false, scene, null, errorCallback, 5, null);
    }

    @Override
    public void onAdShown(Ad2 ad) {
        // The lazy-mode controller hears about every show, a null ad included, because this call
        // comes before the null check.
        LazyModeController.instance.onAdShown(placementId);
        if (ad == null) {
            return;
        }
        // Only reportable ads reach adListener as impressions, but ad_show is reported and the
        // placement event fired either way.
        boolean reportable = AdPlatformResolver.INSTANCE.isReportable(ad);
        if (reportable && adListener != null) {
            adListener.onAdImpression(placementId, ad);
        }
        AdReportHelper.INSTANCE.reportAdEvent(ad, "ad_show", placementId);
        AdManager.PlacementCallback callback = AdManager.Companion.getInstance().getStatusCallback();
        if (callback != null) {
            // For example, platform admob with format interstitial gives admob_interstitial_imp.
            String event = ad.getPlatform() + "_" + ad.getFormat() + "_imp";
            callback.onPlacementEvent(event);
        }
    }

    // mask 位为 1 时对应参数使用默认值
    public static String preloadWithDefaults(AdPreloader preloader, boolean isRetry, String scene, LoadCallback loadCallback, ErrorCallback errorCallback, int mask, Object ignored) {
        // Each set bit replaces one argument with its default: bit 1 makes isRetry false, bit 2
        // makes scene null, bit 4 makes loadCallback null and bit 8 makes errorCallback null.
        return preloader.startPreload((mask & 1) != 0 ? false : isRetry, (mask & 2) != 0 ? null : scene, (mask & 4) != 0 ? null : loadCallback, (mask & 8) != 0 ? null : errorCallback);
    }

    public synchronized Pair<CachedAd, String> takeAd(boolean preferCached) {
        CachedAd result;
        // A queued ad from prepareAd wins when the caller asks for it; the reason in that case is
        // null.
        if (preferCached && !cachedAds.isEmpty()) {
            AdEventTracker.INSTANCE.trackShowAd(placementId, scene);
            result = cachedAds.remove(0);
            return new Pair<>(result, null);
        }
        boolean availableFlag = loader != null && loader.isAdAvailable();
        // Computed before anything is taken, so a returned ad is paired with cache_time and a null
        // ad with no_ad.
        String failureReason = availableFlag ? "cache_time" : "no_ad";
        reportEvent("show_ad");
        CachedAd selected = null;
        // Availability is asked again, and the loader's cached ad is wrapped with the long the
        // loader pairs with it.
        if (loader != null && loader.isAdAvailable()) {
            Pair<Ad2, Long> pair = loader.getCachedAd();
            Ad2 adObj = pair.getFirst();
            long timestamp = pair.getSecond();
            selected = new CachedAd(adObj, timestamp);
        }
        if (selected != null) {
            AdEventTracker.INSTANCE.trackShowAd(placementId, scene);
        }
        // Runs after every take from the loader, whether or not an ad was found, to refill toward
        // minCount.
        autoPreloadIfNeeded();
        return new Pair<>(selected, failureReason);
    }

    public synchronized Pair<Boolean, String> hasPreload() {
        boolean status = loader != null && loader.isAdAvailable();
        String reason = status ? "cache_time" : "no_ad";
        reportEvent("has_preload");
        // Availability is read twice, around reportEvent: the returned boolean comes from the
        // second read, the reason from the first.
        return new Pair<>((loader != null && loader.isAdAvailable()), reason);
    }

    /**
     * Builds the loader once through loaderFactory and registers this object as both its delivery
     * listener and its load callback. With no factory, or when the factory returns null, the
     * loader stays null and the next call tries again.
     */
    public synchronized void ensureLoader() {
        if (loader != null) {
            return;
        }
        loader = loaderFactory != null ? loaderFactory.getPlacement(context, placementId) : null;
        if (loader != null) {
            loader.addListener(this);
        }
        if (loader != null) {
            loader.addCallback(this);
        }
    }

    public boolean isLoading() {
        if (loader == null) {
            return false;
        }
        return loader.isLoading();
    }

    public boolean isNativeBanner() {
        if (loader == null) {
            return false;
        }
        Ad2 adObject = loader.getCurrentAd();
        String format = adObject != null ? adObject.getFormat() : null;
        return Intrinsics.areEqual("native_banner", format);
    }

    public boolean isPangleFullscreen() {
        if (loader == null) {
            return false;
        }
        Ad2 current = loader.getCurrentAd();
        if (current == null) {
            return false;
        }
        boolean adType = Intrinsics.areEqual(current.getFormat(), "interstitial")
                || Intrinsics.areEqual(current.getFormat(), "reward");
        if (!adType) {
            return false;
        }
        return Intrinsics.areEqual(current.getPlatform(), "pangle")
                || Intrinsics.areEqual(AdPlatformResolver.INSTANCE.resolvePlatformName(current), "pangle");
    }

    /**
     * Returns the status of the first gate that stops it: no_net, has_preload when the loader
     * already holds minCount ads, no_loader, loading, lazy_load or limit. Otherwise it returns
     * succ after calling loadAd.
     */
    public String startPreload(boolean isRetry, String scene, LoadCallback loadCallback, ErrorCallback errorCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return "no_net";
        }
        reportEvent("preload");
        // Checked before ensureLoader, so a first call with no loader falls through to create one.
        List<Ad2> adList = loader != null ? loader.getAdList() : null;
        boolean preload = adList != null && adList.size() >= minCount;
        if (preload) {
            return "has_preload";
        }
        ensureLoader();
        if (loader == null) {
            return "no_loader";
        }
        // Callbacks are stored before the loading, lazy and limit checks, so they replace earlier
        // ones even when no new load starts.
        this.loadCallback = loadCallback;
        this.errorCallback = errorCallback;
        boolean loading = loader != null && loader.isLoading();
        if (loading) {
            return "loading";
        }
        boolean atCapacity = LazyModeController.instance.shouldBlockRequest(placementId);
        if (atCapacity) {
            AdEventTracker.INSTANCE.trackAdStrategy("lazy_mode", placementId, scene);
            return "lazy_load";
        }
        boolean overLimit = AdLimitController.instance.isBlockedByLimit(placementId);
        if (overLimit) {
            AdEventTracker.INSTANCE.trackAdStrategy("limit", placementId, scene);
            return "limit";
        }
        // A fresh request resets the retry budget and drops queued what-0 messages; retries pass
        // isRetry true to keep counting.
        if (!isRetry) {
            retryCount = 0;
            if (handler != null) {
                handler.removeMessages(0);
            }
        }
        // scene changes only when a load really starts; later tracking and retries reuse it.
        this.scene = scene;
        AdEventTracker.INSTANCE.trackPreloadAd(placementId, "start", scene);
        if (loader != null) {
            loader.loadAd();
        }
        return "succ";
    }

    /**
     * Moves one ad from the loader into cachedAds when the loader reports one available and
     * returns that availability, then tops up through autoPreloadIfNeeded.
     */
    public synchronized boolean prepareAd() {
        reportEvent("prepare_ad");
        boolean result = loader != null && loader.isAdAvailable();
        if (result) {
            Pair<Ad2, Long> info = loader.getCachedAd();
            cachedAds.add(new CachedAd(info.getFirst(), info.getSecond()));
        }
        autoPreloadIfNeeded();
        return result;
    }

    public synchronized void waitForLoad() {
    }

    /**
     * Passes the tag to loader.isLoaded; before a loader exists nothing happens.
     */
    public void reportEvent(String reason) {
        if (loader != null) {
            loader.isLoaded(reason);
        }
    }

    public void resetLock() {
        waitForLoad();
    }

    /**
     * With retryCount 0, 1 or 2 the count rises and a retry is posted 10 seconds later. At 3,
     * onLoadError gets the placement id and nothing is posted, which allows three retries per
     * fresh request.
     */
    public void scheduleRetry() {
        if (retryCount >= 3) {
            if (loadCallback != null) {
                loadCallback.onLoadError(placementId);
            }
            return;
        }
        retryCount++;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (handler != null) {
            // Clears queued what-0 messages before posting the new delayed retry.
            handler.removeMessages(0);
        }
        if (handler != null) {
            handler.postDelayed(() -> AdPreloader.retryLoad(AdPreloader.this), 10000L);
        }
    }

    /**
     * Re-enters startPreload as a retry with the stored scene and callbacks, so the retry count is
     * kept and every gate is checked again.
     */
    public static void retryLoad(AdPreloader preloader) {
        LoadCallback callback = preloader.loadCallback;
        preloader.startPreload(true, preloader.scene, callback, preloader.errorCallback);
    }

    /**
     * Acts only when autoPreload is set and the loader holds fewer than minCount ads or has no
     * list yet.
     */
    public void autoPreloadIfNeeded() {
        if (!autoPreload) {
            return;
        }
        List<Ad2> adList = loader != null ? loader.getAdList() : null;
        boolean hasEnough = adList != null && adList.size() >= minCount;
        if (hasEnough) {
            return;
        }
        // scene becomes auto_preload; mask 1 only forces isRetry false, so the current callbacks
        // carry over.
        preloadWithDefaults(this, false, "auto_preload", loadCallback, errorCallback, 1, null);
    }

    public void setLoaderFactory(app.ad.mediation.AdManager loaderFactory) {
        this.loaderFactory = loaderFactory;
    }
}
