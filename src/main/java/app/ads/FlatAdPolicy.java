/*
 * Decides whether flat ads may start, using remote config under dev/memory_effect and the user's
 * bucket. The global enable flag must be true. After that, a flat_ad switch adjusted by
 * install-day thresholds decides when it is configured; otherwise the bucket must be one of the
 * first fourteen BucketType constants.
 */
package app.ads;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.log.Logger;
import app.config.api.ConfigManager;
import app.config.api.ConfigValue;
import app.network.params.BucketType;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

/**
 * 平铺广告策略管理
 */
public final class FlatAdPolicy {
    public static final FlatAdPolicy INSTANCE = new FlatAdPolicy();

    /**
     * Resolved once, through BucketLazyInit, on the first getBucket.
     */
    public static final Lazy<BucketType> bucketLazy = LazyKt.lazy(BucketLazyInit.INSTANCE);

    // 安装时间
    public static long installTimestamp = 0L;

    public boolean isFlatAdEnabled() {
        boolean globalEnabled = isGlobalEnabled();
        if (!globalEnabled) {
            Logger.log("wdw-ad", "flat ad = global enable = false");

            return false;
        }

        // IntRange is inclusive, so indices 0 through 13, fourteen constants, count as in the
        // bucket.
        IntRange range = new IntRange(0, 13);
        boolean isInBucket = ArraysKt.slice(BucketType.values(), range)
                .contains(getBucket());

        Logger.log("wdw-ad", "current bucket = " + getBucket());
        // A configured switch overrides the bucket test entirely.
        Boolean configSwitch = readConfigSwitch("flat_ad");
        if (configSwitch == null) {
            return isInBucket;
        } else {
            return configSwitch;
        }
    }

    public boolean isGlobalEnabled() {
        return ConfigManager.instance.getConfig("dev", "memory_effect")
                .getBoolean("enable", true);
    }

    /**
     * Returns null when the module is absent, is not a JSON object, or has no readable boolean
     * switch; an unreadable field is ignored and keeps its default.
     */
    public Boolean readConfigSwitch(String module) {
        ConfigValue cfg = ConfigManager.instance
                .getConfig("dev", "memory_effect")
                .getValue(module);
        JsonElement json = null;
        if (cfg != null) {
            json = cfg.getJson();
        }
        if (json == null || !(json instanceof JsonObject)) {
            Logger.log("wdw-ad", "no config return null");

            return null;
        }
        JsonObject jsonObj = json.getAsJsonObject();
        Boolean isOn = null;

        if (jsonObj.has("switch")) {
            try {
                isOn = jsonObj.get("switch").getAsBoolean();
            } catch (Exception e) {

            }
        }
        int whenOpen = 0;
        if (jsonObj.has("when_open")) {
            try {
                whenOpen = jsonObj.get("when_open").getAsInt();
            } catch (Exception e) {

            }
        }
        int whenClose = 0;
        if (jsonObj.has("when_close")) {
            try {
                whenClose = jsonObj.get("when_close").getAsInt();
            } catch (Exception e) {

            }
        }

        int currentCount = getInstallDays();

        Logger.log("wdw-ad", "key = " + module + ", switch = " + isOn + ", whenOpen = " + whenOpen
                + ", whenClose = " + whenClose + ", installDays = " + currentCount);

        // For example, switch true with when_open 3 gives false on day 3 and true on day 4, and
        // switch false with when_close 7 stays enabled through day 7 and turns off from day 8. A
        // threshold of 0 or less leaves the plain switch value.
        if (Boolean.TRUE.equals(isOn)) {
            if (whenOpen > 0) {
                Logger.log("wdw-ad", "whenOpen > 0 return " + (currentCount > whenOpen));

                return currentCount > whenOpen;
            }
            return true;
        } else if (Boolean.FALSE.equals(isOn)) {
            if (whenClose > 0) {
                Logger.log("wdw-ad", "whenClose > 0 return " + (currentCount <= whenClose));

                return currentCount <= whenClose;
            }
            return false;
        }
        Logger.log("wdw-ad", "no switch configured return null");

        return null;
    }

    // 安装天数
    public int getInstallDays() {
        long currentTimeMillis = System.currentTimeMillis();
        // Whole days since installTimestamp, truncated: 36 hours gives 1.
        return (int) ((currentTimeMillis - installTimestamp) / 86400000);
    }

    public BucketType getBucket() {
        return bucketLazy.getValue();
    }
}
