/*
 * Decides whether a cached ad, paired with the elapsedRealtime moment it was stored, has outlived
 * its lifetime. The lifetime comes from the ad platform config. A per-format entry is picked
 * first, then a per-network value in seconds chosen by the ad's origin platform, falling back to
 * that entry's default. Without config or a matching entry, the ad is treated as still fresh.
 */
package app.ad.mediator.request;

import android.os.SystemClock;

import app.ad.core.AdSettings;
import app.ad.mediation.AdCacheConfig;
import app.ad.mediation.AdFormatConfig;
import app.ad.mediator.provider.Ad2;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * 缓存过期规则
 */
public final class AdCacheExpiry {
    /**
     * 检测是否过期
     */
    public static final boolean isCacheExpired(Pair<? extends Ad2, Long> pair) {
        AdCacheConfig ap = AdSettings.getAdPlatform();

        // No config at all means no expiry rule, so every cached ad counts as valid.
        if (ap == null) {
            return false;
        }

        Ad2 ad = pair.getFirst();
        String placeFormat = ad.getFormat();

        AdFormatConfig apf = null;

        // 优先匹配当前格式，否则回退到 "def"
        for (AdFormatConfig format : ap.getFormats()) {
            // An exact format match wins and stops the scan. A "def" entry is only kept as a
            // fallback, and if several appear, the last one seen before a match is used. For
            // example, formats [def, native] with ad format "native" picks native.
            if (Intrinsics.areEqual(format.getFormat(), placeFormat)) {
                apf = format;
                break;
            }

            if (Intrinsics.areEqual(format.getFormat(), "def")) {
                apf = format;
            }
        }

        if (apf == null) {
            return false;
        }

        String dspTitle = ad.getOrgPlatform();
        Long expireTimes = null;

        // An unknown or null origin platform leaves expireTimes null and falls through to the
        // default below. A listed network whose getter yields null does the same.
        if (dspTitle != null) {
            switch (dspTitle) {
                case "HiSavana":
                    expireTimes = apf.getHisavanaId();
                    break;
                case "admob":
                    expireTimes = apf.getAdmobId();
                    break;
                case "facebook":
                    expireTimes = apf.getFacebookId();
                    break;
                case "huawei":
                    expireTimes = apf.getHuaweiId();
                    break;
                case "applovin":
                    expireTimes = apf.getApplovinId();
                    break;
                case "pangle":
                    expireTimes = apf.getPangleId();
                    break;
                case "torrono":
                    expireTimes = apf.getTorronoId();
                    break;
                default:
                    break;
            }
        }

        if (expireTimes == null) {
            expireTimes = Long.valueOf(apf.getDefaultId());
        }

        // The stored second value must be an elapsedRealtime reading, since it is subtracted from
        // the same clock; wall-clock changes do not shift it.
        long elapsed = SystemClock.elapsedRealtime() - ((Number) pair.getSecond()).longValue();
        // Configured values are seconds, so 3600 becomes 3,600,000 ms. An ad cached exactly that
        // long ago is still fresh because the test below is strict.
        long timeOut = expireTimes.longValue() * 1000;

        return elapsed > timeOut;
    }
}
