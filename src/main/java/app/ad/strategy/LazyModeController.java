/*
 * Switches ads into a lazy mode that throttles requests after many loads or soon after a cold
 * start. Entering stores the current time in the TimestampStore; while lazy, shouldBlockRequest
 * blocks a placement once its type already has lazyBackupCount ads counted. Lazy mode ends after
 * lazyEndShow ads are shown or when more than lazyEndCd hours pass since entry, and exiting zeroes
 * both the show counter and the stored timestamp. The flag and counter are static atomics, so
 * every caller sees one state.
 */
package app.ad.strategy;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdManager;

public final class LazyModeController extends AdPlacementLimiter {

    public static final LazyModeController instance = new LazyModeController();

    public static final AtomicBoolean lazyActive = new AtomicBoolean(false);
    public static final AtomicInteger showCount = new AtomicInteger(0);

    // 冷启动
    public final void checkColdStart() {
        // Example: with lazyEndCd 4 and a stored time two hours ago, elapsed is under four hours
        // and lazy mode is re-entered with a fresh timestamp; a stored 0 from an earlier exit
        // gives a huge elapsed value and no entry. This check does not consult isLazyModeEnabled.
        long start = AdStrategyConfig.instance.getStrategy().getTimestamp();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < AdStrategyConfig.instance.getLazyEndCd() * 60 * 60 * 1000) {
            this.enterLazyMode();
            this.logMessage("cold start enter lazy mode");
        }

    }

    /**
     * Called from shouldBlockRequest, so an expired lazy mode is cleared on the next request
     * check.
     */
    public final void checkExitTimeout() {
        if (!this.isLazyMode()) {
            return;
        }

        AdStrategyConfig config = AdStrategyConfig.instance;
        long start = config.getStrategy().getTimestamp();
        long elapsed = System.currentTimeMillis() - start;

        if (elapsed > config.getLazyEndCd() * 60 * 60 * 1000) {
            this.exitLazyMode();
            this.logMessage(Intrinsics.stringPlus("exit lazy mode timeout start = ", start));
        }

    }


    /**
     * Entry needs lazy_mode_enable and a count at or above lazyStart; with the default 5, the
     * fifth counted ad of a type enters. Each further qualifying load calls enterLazyMode again,
     * which restarts the timeout window.
     */
    public final void onAdLoaded(int count, String placementId) {
        this.logMessage(
                Intrinsics.stringPlus("ad loaded = ", placementId) + ", " + this.getPlacementType(placementId) + " count = " + count);
        AdStrategyConfig config = AdStrategyConfig.instance;
        if (config.isLazyModeEnabled()) {
            if (count >= config.getLazyStart()) {
                this.logMessage(Intrinsics.stringPlus("enter lazy_mode ", placementId));
                this.enterLazyMode();
            }
        }
    }

    public final void enterLazyMode() {
        // compareAndSet makes repeated entries harmless for the flag, but the timestamp below is
        // overwritten on every call.
        lazyActive.compareAndSet(false, true);
        AdStrategyConfig.instance.getStrategy().setTimestamp(System.currentTimeMillis());
    }

    public final void exitLazyMode() {
        lazyActive.compareAndSet(true, false);
        showCount.set(0);
        // Zeroing the timestamp keeps checkColdStart from re-entering lazy mode on the next start.
        AdStrategyConfig.instance.getStrategy().setTimestamp(0);
    }

    // 查看是否属于lazy 模式
    public final boolean isLazyMode() {
        return lazyActive.get();
    }

    /**
     * With the default lazyEndShow of 1, the first ad shown while lazy ends lazy mode; shows
     * outside lazy mode are not counted.
     */
    public final void onAdShown(String placementId) {
        if (this.isLazyMode()) {
            int count = showCount.incrementAndGet();
            int endShow = AdStrategyConfig.instance.getLazyEndShow();
            if (count >= endShow) {
                this.exitLazyMode();
                this.logMessage("exit lazy mode when ad show");
            }
        }

        if (placementId == null || placementId.length() == 0) {
            return;
        }
    }

    /**
     * Looks up the current count for the id's type and forwards it to onAdLoaded; an id with no
     * known suffix does nothing.
     */
    public final void recordLoadCount(String placementId) {
        if (placementId == null || placementId.length() == 0) {
            return;
        }

        if (this.isInterstitial(placementId)) {
            int count = AdManager.companion.getInstance().getInterstitialCount();
            this.onAdLoaded(count, placementId);
        }

        if (this.isBanner(placementId)) {
            int count = AdManager.companion.getInstance().countBanners();
            this.onAdLoaded(count, placementId);
        }

        if (this.isNative(placementId)) {
            int count = AdManager.companion.getInstance().getNativeCount();
            this.onAdLoaded(count, placementId);
        }

        if(this.isOpen(placementId)){
            int count = AdManager.companion.getInstance().getOpenCount();
            this.onAdLoaded(count,placementId);
        }

        if(this.isReward(placementId)){
            int count = AdManager.companion.getInstance().getRewardCount();
            this.onAdLoaded(count,placementId);
        }

    }

    /**
     * Returns false whenever lazy mode is disabled in config. Example: with lazyBackupCount 1 and
     * one interstitial already counted, the next interstitial request is blocked while lazy.
     */
    public boolean shouldBlockRequest(String placementId){
        Intrinsics.checkNotNullParameter(placementId,"placementId");
        AdStrategyConfig config = AdStrategyConfig.instance;
        boolean blocked = false;
        if(!config.isLazyModeEnabled()){
            return false;
        }else{
            this.checkExitTimeout();
            if (this.isLazyMode() && this.isOverLimit(placementId, config.getLazyBackupCount())) {
                this.logMessage("don't request ad " + placementId + " reason = lazy_mode");
                blocked = true;
            }

            return blocked;
        }
    }
}
