/*
 * Holds the remote ad strategy settings in static fields and fills them from the app_ad_control /
 * ad_strategy config. init must run first: it stores the TimestampStore, lets LazyModeController
 * check for a cold start against it, then refresh applies the cached config and registers
 * AdStrategyListener so later updates re-run fetchStrategy. parseConfig applies only the keys
 * present, leaving absent ones at their current values, and forwards the per-type caps to
 * AdLimitController instead of keeping them here.
 */
package app.ad.strategy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import app.config.api.ConfigManager;

import app.common.log.Logger;

public final class AdStrategyConfig {

    public static final AdStrategyConfig instance = new AdStrategyConfig();

    public static boolean limitEnabled = false;

    // 广告lazy_mode相关参数
    public static int lazyStart = 5;
    public static int lazyEndShow = 1;
    public static int lazyEndCd = 4;
    public static boolean lazyModeEnabled = false;
    public static int lazyBackupCount = 1;

    /**
     * Set by init; getStrategy throws until then, so LazyModeController's timing methods fail if
     * used before init.
     */
    public static TimestampStore strategy;

    /**
     * Applies the cached config synchronously first, so settings are in place before the
     * asynchronous fetch reports back through the listener.
     */
    public final void refresh() {
        this.fetchStrategy();
        ConfigManager.instance.fetchAsync("app_ad_control", "ad_strategy", new AdStrategyListener());
    }

    public final boolean isLimitEnabled() {
        return limitEnabled;
    }

    public final int getLazyBackupCount() {
        return lazyBackupCount;
    }

    public final int getLazyEndCd() {
        return lazyEndCd;
    }

    public final int getLazyEndShow() {
        return lazyEndShow;
    }

    public final boolean isLazyModeEnabled() {
        return lazyModeEnabled;
    }

    public final int getLazyStart() {
        return lazyStart;
    }

    public final TimestampStore getStrategy() {
        TimestampStore store = strategy;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStrategy");
            throw null;
        }
        return store;
    }

    /**
     * Order matters: checkColdStart reads getStrategy, so the store must be set first, and because
     * the cold-start check precedes refresh it uses the lazyEndCd already in the static field
     * rather than a freshly fetched one.
     */
    public final void init(TimestampStore store) {
        Intrinsics.checkNotNullParameter(store, "store");
        this.setStrategy(store);
        LazyModeController.instance.checkColdStart();
        this.refresh();
    }

    /**
     * Each missing key falls back to 3, not to the previous cap, so a partial limit object resets
     * the others. Example: {"ins":1} gives insLimit 1 and 3 for the other four values.
     */
    public final void parseLimit(JsonObject obj) {
        int insLimit = obj.has("ins") ? obj.get("ins").getAsInt() : 3;
        int bannerLimit = obj.has("banner") ? obj.get("banner").getAsInt() : 3;
        int nativeLimit = obj.has("native") ? obj.get("native").getAsInt() : 3;
        int openLimit = obj.has("open") ? obj.get("open").getAsInt() : 3;
        int rewardLimit = obj.has("reward") ? obj.get("reward").getAsInt() : 3;

        AdLimitController.instance.setLimit(
                new AdLimit(insLimit, bannerLimit, nativeLimit, rewardLimit, openLimit));
        Logger.log("wdw-ad-strategy", Intrinsics.stringPlus("read cfg limit = ", AdLimitController.instance.getLimit()));
    }

    public final void fetchStrategy() {
        JsonElement element = ConfigManager.instance.getConfig(
                "app_ad_control", "ad_strategy").getJson();
        // A missing or non-object config is ignored, leaving every value as it was.
        if (element != null) {
            if (element.isJsonObject()) {
                AdStrategyConfig.instance.parseConfig(element);
            }
        }
    }

    public final void parseConfig(JsonElement params) {
        // A value of the wrong type makes its getAs call throw; the catch prints the trace, keys
        // handled before it stay applied and later ones are skipped.
        try {
            JsonObject obj = params.getAsJsonObject();
            if (obj.has("ad_limit_enable")) {
                limitEnabled = obj.get("ad_limit_enable").getAsBoolean();
                Logger.log("wdw-ad-strategy", Intrinsics.stringPlus("read cfg ad_limit_enable = ", limitEnabled));
            }

            JsonObject limitObj;
            if (obj.has("limit")) {
                limitObj = obj.get("limit").getAsJsonObject();
                AdStrategyConfig.instance.parseLimit(limitObj);
            }

            if (obj.has("lazy_mode_enable")) {
                lazyModeEnabled = obj.get("lazy_mode_enable").getAsBoolean();
                Logger.log("wdw-ad-strategy", Intrinsics.stringPlus("read cfg lazy_mode_enable = ", lazyModeEnabled));
            }

            if (obj.has("lazy_start")) {
                lazyStart = obj.get("lazy_start").getAsInt();
                Logger.log("wdw-ad-strategy", Intrinsics.stringPlus("read cfg lazy_start = ", lazyStart));
            }

            if (obj.has("lazy_end_show")) {
                lazyEndShow = obj.get("lazy_end_show").getAsInt();
                Logger.log(
                        "wdw-ad-strategy", Intrinsics.stringPlus("read cfg lazy_end_show = ", lazyEndShow)
                );
            }

            if (obj.has("lazy_end_cd")) {
                lazyEndCd = obj.get("lazy_end_cd").getAsInt();
                Logger.log("wdw-ad-strategy", Intrinsics.stringPlus("read cfg lazy_end_cd = ", lazyEndCd));
            }

            if (obj.has("lazy_backup_count")) {
                lazyBackupCount = obj.get("lazy_backup_count").getAsInt();
                Logger.log(
                        "wdw-ad-strategy", Intrinsics.stringPlus("read cfg lazy_backup_count = ", lazyBackupCount)
                );
            } else {
                // Logged only when lazy_backup_count is absent, whatever the other keys hold.
                Logger.log("wdw-ad-strategy", "thread = " + Thread.currentThread().getName() + "## no cfg");
            }

            Logger.log("wdw-ad-strategy", "----------------------------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setStrategy(TimestampStore store) {
        Intrinsics.checkNotNullParameter(store, "<set-?>");

        strategy = store;
    }
}
