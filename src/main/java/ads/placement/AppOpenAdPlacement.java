/*
 * Decides whether the app-open ad may be shown and keeps its counters. The constructor loads the
 * new-user flag, show count, last show time and frequency count from AdControlStore, then parses
 * the stored JSON config or builds a built-in default when none is stored. canShow and
 * canShowSplash run the same chain: global switches, review, network and bucket checks, then
 * checkMaxCount, checkCooldown and checkFrequency against that config. canShow reports each
 * refusal and advances the frequency counter, while canShowSplash only logs and leaves the
 * counters alone. recordShow must be called after an ad is actually shown, because it is the only
 * code here that raises the show count and restarts cooldown and frequency.
 */
package ads.placement;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.config2.DebugConfig;
import ad.analytics.AdEventTracker;
import app.ad.api.AdReviewController;
import app.core.impl.EventFactory;
import app.common.log.Logger;
import app.context.AppContext;
import common.utils.network.NetworkUtils;

/**
 * Decides whether the app-open ad may be shown and keeps its show counters.
 */
public final class AppOpenAdPlacement {

    /**
     * Shared store singleton. Every counter change below is written back to it, so the store stays
     * in step with the fields.
     */
    public AdControlStore configStore;
    /**
     * Null when the stored JSON fails to parse. Every gate below then treats the placement as
     * disabled: canShow gives config_null, and canShowSplash and both switch getters return false.
     */
    public AdControlConfig adConfig;

    /**
     * Picks the New or Old variant of the cd, fre and max limits in each check method.
     */
    public boolean isNewUser;
    /**
     * These three fields are in-memory copies of the persisted app-open counters. They are read
     * once in the constructor and written back together by recordShow. lastShowTime is in epoch
     * milliseconds, and checkFrequency treats 0 as no show yet. frequencyCount counts show
     * opportunities checked since the last show.
     */
    public long showCount;
    public long lastShowTime;
    public long frequencyCount;

    public AppOpenAdPlacement() {
        this.configStore = AdControlStore.INSTANCE;
        this.isNewUser = configStore.isNewUser();
        this.showCount = configStore.getAppOpenShowedTimes();
        this.lastShowTime = configStore.getAppOpenLastShowTime();
        this.frequencyCount = configStore.getAppOpenFreTimes();

        String cfg = configStore.getAppOpenConfig();
        Log.d("adConfig", "app_open native, isNewUser: " + this.isNewUser + ", config: " + cfg + ", " + lastShowTime);
        // A null or empty stored string falls through to the built-in default below; only
        // non-empty text is parsed.
        boolean hasConfig = cfg != null && cfg.length() > 0;
        if (hasConfig) {
            try {
                // On a parse failure adConfig stays null, so canShow later refuses with
                // config_null. The raw exception message is reported as a parseError event.
                this.adConfig = AdControlConfig.Companion.fromJson(new JSONObject(cfg));
            } catch (Exception e) {
                e.printStackTrace();
                EventFactory.create("app_open_config")
                    .put("act", "parseError")
                    .put("msg", String.valueOf(e.getMessage()))
                    .report();
            }
        } else {
            // Built-in config used when nothing is stored. An empty event is reported so the
            // missing config shows up in analytics.
            this.adConfig = new AdControlConfig(
                true, 1, 1, 0, 0, 5, 25,
                true, false, false, false, -1,
                1, false, false
            );
            EventFactory.create("app_open_config")
                .put("act", "empty")
                .report();
        }
    }

    /**
     * Applies defaults chosen by bits of defaultsMask. Bit 2 replaces placementName with null and
     * bit 4 forces reportError to true. marker is never read.
     */
    public static boolean checkCooldown$default(
        AppOpenAdPlacement placement,
        AdControlConfig cfg,
        String placementName,
        boolean reportError,
        int defaultsMask,
        Object marker
    ) {
        return placement.checkCooldown(
            cfg,
            (defaultsMask & 2) != 0 ? null : placementName,
            (defaultsMask & 4) != 0 ? true : reportError
        );
    }

    /**
     * Same default rule as checkCooldown$default: bit 2 gives a null placement name, bit 4 gives
     * reportError true.
     */
    public static boolean checkFrequency$default(
        AppOpenAdPlacement placement,
        AdControlConfig cfg,
        String placementName,
        boolean reportError,
        int defaultsMask,
        Object marker
    ) {
        return placement.checkFrequency(
            cfg,
            (defaultsMask & 2) != 0 ? null : placementName,
            (defaultsMask & 4) != 0 ? true : reportError
        );
    }

    /**
     * Same default rule as checkCooldown$default: bit 2 gives a null placement name, bit 4 gives
     * reportError true.
     */
    public static boolean checkMaxCount$default(
        AppOpenAdPlacement placement,
        AdControlConfig cfg,
        String placementName,
        boolean reportError,
        int defaultsMask,
        Object marker
    ) {
        return placement.checkMaxCount(
            cfg,
            (defaultsMask & 2) != 0 ? null : placementName,
            (defaultsMask & 4) != 0 ? true : reportError
        );
    }

    /**
     * Bit 2 of defaultsMask replaces extraInfo with null and bit 4 replaces placementName with
     * null.
     */
    public static void reportFail$default(
        AppOpenAdPlacement placement,
        String reason,
        Long extraInfo,
        String placementName,
        int defaultsMask,
        Object marker
    ) {
        placement.reportFail(
            reason,
            (defaultsMask & 2) != 0 ? null : extraInfo,
            (defaultsMask & 4) != 0 ? null : placementName
        );
    }

    /**
     * Returns false when no config was parsed, otherwise the config's open-ad switch.
     */
    public final boolean isPreloadEnabled() {
        AdControlConfig cfg = adConfig;
        return cfg != null && cfg.isUseOpenAd();
    }

    /**
     * Returns (allowed, reason), where reason is empty on success and otherwise matches the code
     * sent to reportFail. Global checks come first and the counter checks last, and each return
     * ends the chain. So checkFrequency only advances its counter once max count and cooldown have
     * already passed.
     */
    public final kotlin.Pair<Boolean, String> canShow(Context context, String placement) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The master switch is read live from the store on every call, not cached.
        if (!configStore.isShowAd()) {
            reportFail("master_is_show", null, placement);
            return new kotlin.Pair<>(false, "master_is_show");
        }
        if (!DebugConfig.INSTANCE.isShowAd()) {
            reportFail("egg", null, placement);
            return new kotlin.Pair<>(false, "egg");
        }
        AdControlConfig cfg = adConfig;
        if (cfg == null) {
            reportFail("config_null", null, placement);
            return new kotlin.Pair<>(false, "config_null");
        }
        if (cfg == null || !cfg.isShow()) {
            reportFail("is_show", null, placement);
            return new kotlin.Pair<>(false, "is_show");
        }
        // For a review-sensitive placement, only an explicit Boolean.TRUE from the review
        // controller allows a show. Both null and false refuse.
        if (cfg.isDangerous()) {
            Logger.debug("wdw-ad-review", "it's dangerous ad place appopen");
            Boolean allowed = AdReviewController.INSTANCE.isAdAllowed();
            if (!Intrinsics.areEqual(allowed, Boolean.TRUE)) {
                Logger.debug("wdw-ad-review", "server not allowed show here appopen");
                reportFail("dangerous_place", null, placement);
                return new kotlin.Pair<>(false, "dangerous_place");
            }
        }
        // Offline shows are allowed only when the config's no-network switch is on.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AdControlConfig cfg2 = adConfig;
            if (cfg2 == null || !cfg2.isNoNetSwitch()) {
                reportFail("no_net_switch", null, placement);
                return new kotlin.Pair<>(false, "no_net_switch");
            }
        }
        if (configStore.isNoAdByBucket()) {
            reportFail("bucket", null, placement);
            return new kotlin.Pair<>(false, "bucket");
        }
        // The three counter checks send their own failure events, so no reportFail call is made
        // here.
        if (!checkMaxCount(cfg, placement, true)) {
            return new kotlin.Pair<>(false, "max");
        }
        if (!checkCooldown(cfg, placement, true)) {
            return new kotlin.Pair<>(false, "cd");
        }
        if (!checkFrequency(cfg, placement, true)) {
            return new kotlin.Pair<>(false, "fre");
        }
        return new kotlin.Pair<>(true, "");
    }

    /**
     * Passes when at least cd seconds have passed since lastShowTime, and a cd of -1 always fails.
     * Example: with cd 25 and a last show 10 s ago, elapsed is 10, 25 <= 10 is false, and cd is
     * reported with 10. With lastShowTime 0, elapsed spans the whole epoch, so any non-negative cd
     * passes.
     */
    public final boolean checkCooldown(AdControlConfig cfg, String placement, boolean reportError) {
        long currentTime = System.currentTimeMillis();
        // If the clock was set back, elapsed goes negative and any non-negative cd fails until the
        // clock passes lastShowTime again. The case is only logged.
        if (lastShowTime > currentTime) {
            Logger.warn(
                "wdw-ad",
                "last show > current, lastTime = " + lastShowTime
                    + " ,current = " + currentTime
            );
        }
        long elapsed = (currentTime - lastShowTime) / 1000L;
        int cd = isNewUser ? cfg.getCdNew() : cfg.getCdOld();
        boolean ok = cd != -1 && cd <= elapsed;
        if (!ok && reportError) {
            reportFail("cd", elapsed, placement);
        }
        return ok;
    }

    /**
     * Requires at least fre opportunities since the last show, and a fre of -1 fails. Example with
     * fre 2 after a show: the calls that see counts 0 and 1 fail, and the third call sees 2 and
     * passes.
     */
    public final boolean checkFrequency(AdControlConfig cfg, String placement, boolean reportError) {
        // With no show yet, the check passes without counting.
        if (lastShowTime == 0L) return true;
        int fre = isNewUser ? cfg.getFreNew() : cfg.getFreOld();
        boolean ok = fre != -1 && fre <= frequencyCount;
        if (!ok && reportError) {
            reportFail("fre", frequencyCount, placement);
        }
        // Counting happens only on reporting calls from canShow, whether the check passed or
        // failed, and each new count is persisted at once. canShowSplash passes false, so its
        // probes never move the counter.
        if (reportError) {
            frequencyCount += 1;
            configStore.setAppOpenFreTimes(frequencyCount);
        }
        return ok;
    }

    /**
     * A max of -1 means unlimited; otherwise showCount must stay below max. Example: max 1 allows
     * the first show and blocks once recordShow raises showCount to 1.
     */
    public final boolean checkMaxCount(AdControlConfig cfg, String placement, boolean reportError) {
        int maxCount = isNewUser ? cfg.getMaxNew() : cfg.getMaxOld();
        boolean ok = maxCount == -1 || maxCount > showCount;
        if (!ok && reportError) {
            reportFail("max", showCount, placement);
        }
        return ok;
    }

    /**
     * Runs the same gates in the same order as canShow, but logs instead of reporting and passes
     * reportError false. So nothing is tracked and frequencyCount does not advance. The network
     * check uses the context from AppContext instead of a parameter.
     */
    public final boolean canShowSplash() {
        if (!configStore.isShowAd()) {
            Logger.debug("wdw-ad-splash", "don't show =master");
            return false;
        }
        if (!DebugConfig.INSTANCE.isShowAd()) {
            Logger.debug("wdw-ad-splash", "don't show =egg");
            return false;
        }
        AdControlConfig cfg = adConfig;
        if (cfg == null) {
            Logger.debug("wdw-ad-splash", "don't show =cfg null");
            return false;
        }
        if (cfg == null || !cfg.isShow()) {
            Logger.debug("wdw-ad-splash", "don't show =is show");
            return false;
        }
        if (cfg.isDangerous()) {
            Boolean allowed = AdReviewController.INSTANCE.isAdAllowed();
            if (!Intrinsics.areEqual(allowed, Boolean.TRUE)) {
                Logger.debug("wdw-ad-splash", "don't show =dangerous");
                return false;
            }
        }
        Context ctx = AppContext.getContext();
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AdControlConfig cfg2 = adConfig;
            if (cfg2 == null || !cfg2.isNoNetSwitch()) {
                Logger.debug("wdw-ad-splash", "don't show =noNetSwitch");
                return false;
            }
        }
        if (configStore.isNoAdByBucket()) {
            Logger.debug("wdw-ad-splash", "don't show =isNoAdByBucket");
            return false;
        }
        if (!checkMaxCount(cfg, null, false)) {
            Logger.debug("wdw-ad-splash", "don't show =canShowMax");
            return false;
        }
        if (!checkCooldown(cfg, null, false)) {
            Logger.debug("wdw-ad-splash", "don't show =canShowCd");
            return false;
        }
        if (!checkFrequency(cfg, null, false)) {
            Logger.debug("wdw-ad-splash", "don't show =canShowFre");
            return false;
        }
        return true;
    }

    /**
     * Sends an app_open fail event through the interstitial tracker. String.valueOf turns a null
     * extraInfo into the text null.
     */
    public final void reportFail(String reason, Long extraInfo, String placement) {
        AdEventTracker.INSTANCE.trackInterstitialShow(
            "app_open",
            "fail",
            reason,
            null,
            String.valueOf(extraInfo),
            placement
        );
    }

    /**
     * Call this after an app-open ad is shown. It restarts cooldown from now, clears the
     * opportunity counter and raises the total, then persists all three so a later instance reads
     * the same values.
     */
    public final void recordShow() {
        lastShowTime = System.currentTimeMillis();
        frequencyCount = 0L;
        showCount += 1;
        configStore.setAppOpenShowedTimes(showCount);
        configStore.setAppOpenLastShowTime(lastShowTime);
        configStore.setAppOpenFreTimes(frequencyCount);
    }

    /**
     * Returns false with no config, otherwise the config's auto-preload switch.
     */
    public final boolean isConfigEnabled() {
        AdControlConfig cfg = adConfig;
        return cfg != null && cfg.isAutoPreload();
    }
}
