/*
 * Gates ad display for one placement id and shows interstitials through AdManager. The constructor
 * takes the new-user and master flags from AdControlStore and loads the placement's config from
 * the store; welcome_banner also gets remote config with live updates. It may also attach an
 * app_interstitial fallback placement. canShowAd combines the fallback's verdict, global switches,
 * review and a daily max count. Placements built with isBanner must also pass stay time, cooldown
 * and frequency checks that keep per-placement counters in the store. The show methods track a
 * start event, call canShowAd, then either launch AdBreakActivity or load the ad directly.
 */
package ads.placement;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selbelix.alarm_card.AthkarAlarmActivity;
import com.selbelix.open_ad.AdBreakActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.ads.AdManager;
import ad.analytics.AdEventTracker;
import app.ad.result.ShowAdResult;
import app.ad.api.AdReviewController;
import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.config.api.ConfigUpdateListener;
import app.core.impl.EventFactory;
import app.common.log.Logger;

/**
 * Decides whether an ad may be shown at a placement and shows interstitial ads for it.
 */
public class NativeAdPlacement {

    /**
     * Static helpers that work on the store and AdManager by placement id rather than on one
     * instance.
     */
    public static final class Companion {
        public Companion() { }

        /**
         * Adds one to the persisted show count for placementId and stamps its last show time with
         * now. canShowAd's max and cooldown checks read these values.
         */
        public final void recordShow(String placementId) {
            Intrinsics.checkNotNullParameter(placementId, "placementId");
            AdControlStore config = AdControlStore.INSTANCE;
            config.setShowedTimes(
                placementId,
                config.getShowedTimes(placementId) + 1L
            );
            config.setLastShowTime(placementId, System.currentTimeMillis());
        }

        /**
         * Tells AdManager's intercept listener whether placementId was shown. Does nothing when no
         * listener is set.
         */
        public final void notifyListener(String placementId, boolean shown) {
            Intrinsics.checkNotNullParameter(placementId, "placementId");
            AdManager.InterceptListener listener = AdManager.companion.getInstance().getInterceptListener();
            if (listener != null) {
                listener.onInterceptStatus(placementId, shown);
            }
        }

        public final void setSwitch(boolean enabled) {
            NativeAdPlacement.onSwitchChanged(enabled);
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);

    public final String placementId;
    public final boolean isBanner;
    /**
     * Id used in every tracked event. The fallback gets its owner's placementId here, so its
     * failures are reported under the owner.
     */
    public final String reportPlacementId;
    /**
     * Set only when the constructor receives isBackup. canShowAd refuses whenever this fallback
     * cannot show.
     */
    public NativeAdPlacement interstitialFallback;

    public AdControlStore config;
    public AdControlConfig placementConfig;
    public boolean isNewUser;
    /**
     * Snapshot of the store's master switch, taken once in the constructor. canShowAd reads only
     * this copy.
     */
    public boolean isMasterShow;

    /** When isBackup is set, an "app_interstitial" placement is created that must also allow showing. */
    public NativeAdPlacement(
        String placementId,
        boolean isBanner,
        String reportPlacementId,
        boolean isBackup
    ) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(reportPlacementId, "reportPlacementId");
        this.placementId = placementId;
        this.isBanner = isBanner;
        this.reportPlacementId = reportPlacementId;
        AdControlStore config = AdControlStore.INSTANCE;
        this.config = config;
        this.isNewUser = config.isNewUser();
        this.isMasterShow = config.isShowAd();

        String cfgStr = config.getPlacementConfig(placementId);
        // Runs before the stored config is parsed. For welcome_banner it may set placementConfig
        // from remote config. A non-empty stored config below then replaces that value; with no
        // stored config the remote value stays.
        subscribeConfig();
        Log.d(
            "adConfig",
            "native " + placementId + ", masterIsShow: " + this.isMasterShow
                + ", isNewUser: " + this.isNewUser
                + ", config: " + cfgStr
        );

        boolean hasConfig = cfgStr != null && cfgStr.length() > 0;
        if (hasConfig) {
            try {
                // On a parse failure placementConfig keeps whatever subscribeConfig set, or stays
                // null, in which case canShowAd refuses with config_null. The message passes
                // through sanitizeError before it is sent.
                this.placementConfig = AdControlConfig.Companion.fromJson(new JSONObject(cfgStr));
            } catch (Exception e) {
                e.printStackTrace();
                EventFactory.create("android_config")
                    .put("act", "parseError")
                    .put("place_id", this.placementId)
                    .put("msg", sanitizeError(String.valueOf(e.getMessage())))
                    .send(1);
            }
        } else {
            // Only the placement whose id matches AthkarAlarmActivity's placement id gets a
            // built-in config. Every other placement without a stored config stays unconfigured,
            // and all of them report an empty event.
            if (Intrinsics.areEqual(placementId, AthkarAlarmActivity.Companion.getPlacementId())) {
                this.placementConfig = new AdControlConfig(
                    true, 0, 0, 0, 0, 30, 200,
                    true, false, false, false, -1,
                    1, true, false
                );
            }
            EventFactory.create("android_config")
                .put("act", "empty")
                .put("place_id", placementId)
                .send(1);
        }

        // The fallback is built with isBackup false, so the chain stops at one level. Because it
        // is built with isBanner true, it runs the stay time, cooldown and frequency checks.
        if (isBackup) {
            this.interstitialFallback = new NativeAdPlacement(
                "app_interstitial",
                true,
                this.placementId,
                false
            );
        }
    }

    /** Applies the default arguments selected by the bits of defaultsMask. */
    public NativeAdPlacement(
        String placementId,
        boolean isBanner,
        String reportPlacementId,
        boolean isBackup,
        int defaultsMask,
        DefaultConstructorMarker constructorMarker
    ) {
        // Bit 2 sets isBanner to false, bit 4 makes the placement report under its own
        // placementId, and bit 8 disables the fallback.
        this(
            placementId,
            (defaultsMask & 2) != 0 ? false : isBanner,
            (defaultsMask & 4) != 0 ? placementId : reportPlacementId,
            (defaultsMask & 8) != 0 ? false : isBackup
        );
    }

    /**
     * Static entry point used by the config listener to reload this instance.
     */
    public static final void triggerReload(NativeAdPlacement placement) {
        placement.reloadConfig();
    }

    /**
     * A non-null marker throws. Bit 1 sets shouldCheckSecShow to false and bit 2 sets
     * stayTimeSeconds to null.
     */
    public static boolean canShowAd$default(
        NativeAdPlacement placement,
        boolean shouldCheckSecShow,
        Integer stayTimeSeconds,
        int defaultsMask,
        Object marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: canShowAd");
        }
        return placement.canShowAd(
            (defaultsMask & 1) != 0 ? false : shouldCheckSecShow,
            (defaultsMask & 2) != 0 ? null : stayTimeSeconds
        );
    }

    /**
     * A non-null marker throws. Bit 2 clears forcePlacement, and checkExistence is passed as
     * given.
     */
    public static String getValidAdPlacementId$default(
        NativeAdPlacement placement,
        boolean checkExistence,
        String forcePlacement,
        int defaultsMask,
        Object marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getValidAdPlacementId");
        }
        return placement.getValidAdPlacementId(checkExistence, (defaultsMask & 2) != 0 ? null : forcePlacement);
    }

    /**
     * A non-null marker throws. Bit 2 replaces extraInfo with null.
     */
    public static void reportFailure$default(
        NativeAdPlacement placement,
        String reason,
        Long extraInfo,
        int defaultsMask,
        Object marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportShowFail");
        }
        placement.reportFailure(reason, (defaultsMask & 2) != 0 ? null : extraInfo);
    }

    /**
     * A non-null marker throws. Bit 2 gives shouldCheckSecShow false, bit 4 a null stay time, and
     * bit 8 a null forcePlacement.
     */
    public static void showInterstitial$default(
        NativeAdPlacement placement,
        Activity activity,
        boolean shouldCheckSecShow,
        Integer stayTimeSeconds,
        String forcePlacement,
        int defaultsMask,
        Object marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryShowInsAd");
        }
        placement.showInterstitial(
            activity,
            (defaultsMask & 2) != 0 ? false : shouldCheckSecShow,
            (defaultsMask & 4) != 0 ? null : stayTimeSeconds,
            (defaultsMask & 8) != 0 ? null : forcePlacement
        );
    }

    /**
     * Same marker and bit rule as showInterstitial$default.
     */
    public static void showInterstitialWithContext$default(
        NativeAdPlacement placement,
        Context activity,
        boolean shouldCheckSecShow,
        Integer stayTimeSeconds,
        String forcePlacement,
        int defaultsMask,
        Object marker
    ) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryShowInsAdWithContext");
        }
        placement.showInterstitialWithContext(
            activity,
            (defaultsMask & 2) != 0 ? false : shouldCheckSecShow,
            (defaultsMask & 4) != 0 ? null : stayTimeSeconds,
            (defaultsMask & 8) != 0 ? null : forcePlacement
        );
    }

    /**
     * The fallback is checked first: if it exists and cannot show, this placement refuses without
     * reporting its own reason. Each later gate returns false after sending one failure event.
     * Non-banner placements pass once the max count holds. isBanner placements also need stay
     * time, then cooldown, then frequency, and the && order means the frequency counter moves only
     * after the first two pass.
     */
    public boolean canShowAd(boolean shouldCheckSecShow, Integer stayTimeSeconds) {
        // The fallback is asked with no secondary check and no stay time, so its stay-time check
        // always passes.
        boolean backupCheck = interstitialFallback != null
            ? !interstitialFallback.canShowAd(false, null)
            : false;
        if (backupCheck) return false;
        if (!isMasterShow) {
            reportFailure("master_is_show", null);
            return false;
        }
        AdControlConfig controlConfig = placementConfig;
        if (controlConfig == null) {
            reportFailure("config_null", null);
            return false;
        }
        if (!controlConfig.isShow()) {
            reportFailure("is_show", null);
            return false;
        }
        if (config.isNoAdByBucket()) {
            reportFailure("bucket", null);
            return false;
        }
        // Only an explicit Boolean.TRUE from the review controller allows a review-sensitive
        // placement; null or false refuses.
        if (controlConfig.isDangerous()) {
            Logger.debug("wdw-ad-review", Intrinsics.stringPlus("it's dangerous ad place ", placementId));
            Boolean allowed = AdReviewController.INSTANCE.isAdAllowed();
            if (!Intrinsics.areEqual(allowed, Boolean.TRUE)) {
                Logger.debug("wdw-ad-review", Intrinsics.stringPlus("server not allowed show here ", placementId));
                reportFailure("dangerous_place", null);
                return false;
            }
        }
        // The secondary switch is consulted only when the caller asks for it.
        if (shouldCheckSecShow && !controlConfig.isSecIsShow()) {
            reportFailure("sec_is_show", null);
            return false;
        }
        // When the max check fails, the count is cleared if the last show was not today, and then
        // checked again, which makes max a per-day cap. Example: max 3 with 3 shows, the last one
        // yesterday: the first check fails, the count drops to 0 and the second check passes.
        if (!checkMaxCount(controlConfig)) {
            resetCounter();
        }
        return checkMaxCount(controlConfig)
            && (!isBanner
                || (checkStayTime(stayTimeSeconds)
                    && checkCooldown(controlConfig)
                    && checkFrequency(controlConfig)));
    }

    /**
     * Seconds since the stored last show must reach cd, and -1 always fails. When the stored time
     * is 0, elapsed spans the whole epoch, so any non-negative cd passes.
     */
    public final boolean checkCooldown(AdControlConfig controlConfig) {
        long elapsed = (System.currentTimeMillis() - config.getLastShowTime(placementId)) / 1000L;
        int cd = isNewUser ? controlConfig.getCdNew() : controlConfig.getCdOld();
        boolean pass = cd != -1 && cd <= elapsed;
        if (!pass) {
            reportFailure("cd", elapsed);
        }
        return pass;
    }

    /**
     * After the first show, every call raises the stored count by one whether it passes or fails,
     * so the count tracks show opportunities. Passing needs fre not -1 and fre <= count. Example
     * with fre 1: count 0 fails and becomes 1, and the next call passes. A stored last time of 0
     * passes without counting.
     */
    public final boolean checkFrequency(AdControlConfig controlConfig) {
        long lastShow = config.getLastShowTime(placementId);
        if (lastShow == 0L) return true;
        int fre = isNewUser ? controlConfig.getFreNew() : controlConfig.getFreOld();
        long showedFrequency = config.getFrequencyTimes(placementId);
        boolean ok = fre != -1 && fre <= showedFrequency;
        if (!ok) {
            reportFailure("fre", showedFrequency);
        }
        config.setFrequencyTimes(placementId, showedFrequency + 1L);
        return ok;
    }

    /**
     * A max of -1 means unlimited; otherwise the stored show count must stay below max.
     */
    public final boolean checkMaxCount(AdControlConfig controlConfig) {
        int maxCount = isNewUser ? controlConfig.getMaxNew() : controlConfig.getMaxOld();
        long showedTimes = config.getShowedTimes(placementId);
        boolean ok = maxCount == -1 || maxCount > showedTimes;
        if (!ok) {
            reportFailure("max", showedTimes);
        }
        return ok;
    }

    /**
     * Fails only when a stay time is given, the limit is positive and the stay is shorter.
     * Example: with limit 5, a stay of 3 fails, while a stay of 5 or a null stay passes. A limit
     * of 0 disables the check.
     */
    public final boolean checkStayTime(Integer stayTimeSeconds) {
        int configStay = getStayTimeLimit();
        if (stayTimeSeconds != null && configStay > 0 && stayTimeSeconds < configStay) {
            reportFailure("stay_time", null);
            return false;
        }
        return true;
    }

    /**
     * Reads the cfg_<placementId> entry of the app_ad_control section. A missing or empty value
     * keeps the current config, and a parse failure keeps it too while reporting the raw message.
     */
    public final void reloadConfig() {
        Object remoteJson = ConfigManager.instance
                .getConfig("app_ad_control", Intrinsics.stringPlus("cfg_", placementId))
                .getJson();
        String cfgJson = remoteJson == null ? null : String.valueOf(remoteJson);
        boolean empty = cfgJson == null || cfgJson.length() == 0;
        if (empty) return;
        try {
            this.placementConfig = AdControlConfig.Companion.fromJson(new JSONObject(cfgJson));
        } catch (Exception e) {
            e.printStackTrace();
            EventFactory.create("android_config")
                .put("act", "parseError")
                .put("place_id", placementId)
                .put("msg", String.valueOf(e.getMessage()))
                .send(1);
        }
    }

    /**
     * Only welcome_banner is wired to remote config. It loads the current value at once, then
     * fetches asynchronously and reloads on each update callback.
     */
    public final void subscribeConfig() {
        boolean subscribable = Intrinsics.areEqual(placementId, "welcome_banner");
        if (!subscribable) return;
        reloadConfig();
        ConfigManager.instance.fetchAsync(
            "app_ad_control",
            Intrinsics.stringPlus("cfg_", placementId),
            new ConfigUpdateListener() {
                @Override
                public void onConfigUpdate(String sectionKey, String functionKey, ConfigReader function) {
                    Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
                    Intrinsics.checkNotNullParameter(functionKey, "functionKey");
                    Intrinsics.checkNotNullParameter(function, "function");
                    NativeAdPlacement.triggerReload(NativeAdPlacement.this);
                }
            }
        );
    }

    /**
     * Returns the config's stay time when present and not negative, else 5. Example: a config
     * value of -1 yields 5, while 0 yields 0, which checkStayTime treats as no limit.
     */
    public final int getStayTimeLimit() {
        AdControlConfig controlConfig = placementConfig;
        Integer stayTime = controlConfig != null ? controlConfig.getStayTimeSec() : null;
        boolean hasStay = stayTime != null;
        if (hasStay && placementConfig.getStayTimeSec() >= 0) {
            return placementConfig.getStayTimeSec();
        }
        return 5;
    }

    /**
     * Returns placementId when AdManager reports it available. Otherwise it starts loading that
     * placement and returns a substitute from AdManager: a banner placement for ids ending in
     * _banner, an interstitial for isBanner placements, and a native placement for the rest.
     * Callers treat a null or empty result as nothing to show.
     */
    public final String getValidAdPlacementId(boolean checkExistence, String forcePlacement) {
        String validPlacementId;
        if (AdManager.companion.getInstance().isAvailable(placementId, checkExistence)) {
            validPlacementId = placementId;
        } else {
            AdManager.companion.getInstance().loadAd(placementId, null, forcePlacement, true);
            validPlacementId = StringsKt.endsWith(placementId, "_banner", false)
                ? AdManager.companion.getInstance().findBannerPlacement()
                : (isBanner
                    ? AdManager.companion.getInstance().findInterstitialPlacement()
                    : AdManager.companion.getInstance().findNativePlacement());
        }
        return validPlacementId;
    }

    /**
     * The start event is sent before canShowAd, so every attempt is counted, including refused
     * ones.
     */
    public final void showInterstitial(
        Activity activity,
        boolean shouldCheckSecShow,
        Integer stayTimeSeconds,
        String forcePlacement
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, reportPlacementId, "start", null, null, null, null, 60, null);
        if (!canShowAd(shouldCheckSecShow, stayTimeSeconds)) {
            return;
        }
        AdControlConfig controlConfig = placementConfig;
        // With no config or with the ad-break switch on, the ad goes through AdBreakActivity. The
        // resolved id only decides whether to launch; the activity always receives this
        // placementId.
        boolean shouldUseBreakActivity = controlConfig == null || controlConfig.isAdBreakSwitch();
        if (shouldUseBreakActivity) {
            String validPlacement = getValidAdPlacementId(true, forcePlacement);
            boolean emptyPlacement = validPlacement == null || validPlacement.length() == 0;
            if (emptyPlacement) return;
            AdBreakActivity.launcher.start(activity, placementId);
        } else {
            // Direct path: load this placement, and on failure try AdManager's backup
            // interstitial. Success is tracked and passed to the intercept listener, and failure
            // is tracked with the last reason seen.
            AdManager manager = AdManager.companion.getInstance();
            kotlin.Pair<Boolean, String> loadResult = manager.loadPlacement(placementId, activity);
            boolean loadSuccess = loadResult.getFirst().booleanValue();
            String loadReason = loadResult.getSecond();
            if (!loadSuccess) {
                ShowAdResult backup = AdManager.companion.getInstance().loadBackupInterstitial(activity);
                loadSuccess = backup.isSuccess();
                loadReason = backup.getReason();
            }
            if (loadSuccess) {
                AdEventTracker.trackInterstitialShow$default(
                    AdEventTracker.INSTANCE,
                    reportPlacementId,
                    "succ",
                    null,
                    null,
                    null,
                    null,
                    60,
                    null
                );
                companion.notifyListener(placementId, true);
            } else {
                AdEventTracker.trackInterstitialShow$default(
                    AdEventTracker.INSTANCE,
                    reportPlacementId,
                    "fail",
                    loadReason,
                    null,
                    null,
                    null,
                    56,
                    null
                );
            }
        }
    }

    /**
     * Same gate as showInterstitial but for any Context. It always goes through AdBreakActivity,
     * started in a new task, regardless of the ad-break switch.
     */
    public final void showInterstitialWithContext(
        Context activity,
        boolean shouldCheckSecShow,
        Integer stayTimeSeconds,
        String forcePlacement
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, reportPlacementId, "start", null, null, null, null, 60, null);
        if (!canShowAd(shouldCheckSecShow, stayTimeSeconds)) {
            return;
        }
        String validPlacement = getValidAdPlacementId(true, forcePlacement);
        boolean emptyPlacement = validPlacement == null || validPlacement.length() == 0;
        if (emptyPlacement) return;
        AdBreakActivity.launcher.startInNewTask(activity, placementId);
    }

    /**
     * Clears the stored show count when the last show time does not fall on today, which includes
     * a stored 0. The last show time itself is kept.
     */
    public final void resetCounter() {
        AdControlStore store = AdControlStore.INSTANCE;
        if (!android.text.format.DateUtils.isToday(store.getLastShowTime(placementId))) {
            store.setShowedTimes(placementId, 0L);
        }
    }

    /**
     * isBanner placements report through the interstitial tracker with extraInfo as text, the word
     * null when absent. Other placements report through the native tracker, which does not receive
     * extraInfo.
     */
    public final void reportFailure(String reason, Long extraInfo) {
        if (isBanner) {
            AdEventTracker.trackInterstitialShow$default(
                AdEventTracker.INSTANCE, reportPlacementId, "fail", reason, null, String.valueOf(extraInfo), null, 32, null
            );
        } else {
            AdEventTracker.trackNativeAdShow$default(
                AdEventTracker.INSTANCE, reportPlacementId, "fail", reason, null, 8, null
            );
        }
    }

    /**
     * Maps messages starting with the org.json null-value prefix to json_err and a null message to
     * an empty string; other messages pass through unchanged. Only the constructor's parse error
     * event uses it.
     */
    public final String sanitizeError(String source) {
        if (source == null) return "";
        boolean containsJsonError = StringsKt.startsWith(source, "Value null of type org.json", false);
        return containsJsonError ? "json_err" : source;
    }

    /** Does nothing. */
    /** Set when an admob ad of an alarm card reports an action. */
    public static volatile boolean adActionTriggered;

    /**
     * The field is volatile, so other threads see this write on their next read.
     */
    public static final void setAdActionTriggered(boolean triggered) {
        adActionTriggered = triggered;
    }

    public static final void onSwitchChanged(boolean enabled) { }
}
