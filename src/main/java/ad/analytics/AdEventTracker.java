/*
 * Builds ad analytics events through EventTracker and keeps no state between calls. Each method
 * creates a named event, adds string parameters and sends it. The Kotlin null checks at the top of
 * a method throw for the listed parameters before any event is built. Parameters without a check
 * may be null and are passed to addParam as they are. The static $default helpers replace left-out
 * optional arguments with null and forward to the instance method. getCacheTimeBucket turns a
 * millisecond duration into the label that trackCacheTime reports.
 */
package ad.analytics;

import app.ad.info.AdInfo;
import app.autotask.EventTracker;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

// 广告相关埋点统一管理
public final class AdEventTracker {

    /**
     * Callers reach the tracking methods through this shared instance.
     */
    public static final AdEventTracker INSTANCE = new AdEventTracker();

    /**
     * reason and placementId must be non-null, but pageFrom may be null.
     */
    public void trackAdStrategy(String reason, String placementId, String pageFrom) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        EventTracker.create("ad_strategy_act")
                .addParam("page_from", pageFrom)
                .addParam("placeid", placementId)
                .addParam("reason", reason)
                .send(1);
    }

    public void trackCancelRewardAd(String pageFrom) {
        EventTracker.create("cancel_reward_ad")
                .addParam("page_from", pageFrom)
                .send();
    }

    /**
     * Only act is null-checked, so the other five values may be null.
     */
    public void trackInterstitialShow(String pageFrom, String act, String reason, String source, String value, String extra) {
        Intrinsics.checkNotNullParameter(act, "act");
        EventTracker.create("interstitial_show")
                .addParam("page_from", pageFrom)
                .addParam("act", act)
                .addParam("reason", reason)
                .addParam("source", source)
                .addParam("value", value)
                .addParam("extra", extra)
                .send(1);
    }

    // Optional arguments whose bit is set in the mask are passed as null.
    public static void trackInterstitialShow$default(AdEventTracker tracker, String pageFrom, String act, String reason, String source, String value, String extra, int mask, Object marker) {
        // Bit 4 maps to reason, 8 to source, 0x10 to value and 0x20 to extra, and pageFrom and act
        // are always passed through. For example, mask 0x24 sends reason and extra as null but
        // keeps source and value.
        tracker.trackInterstitialShow(pageFrom, act,
                (mask & 4) != 0 ? null : reason,
                (mask & 8) != 0 ? null : source,
                (mask & 0x10) != 0 ? null : value,
                (mask & 0x20) != 0 ? null : extra);
    }

    public void trackNativeAdShow(String pageFrom, String act, String reason, String backupPlaceId) {
        Intrinsics.checkNotNullParameter(act, "act");
        EventTracker.create("native_ad_show")
                .addParam("page_from", pageFrom)
                .addParam("act", act)
                .addParam("reason", reason)
                .addParam("backup_placeid", backupPlaceId)
                .send(1);
    }

    // Optional arguments whose bit is set in the mask are passed as null.
    public static void trackNativeAdShow$default(AdEventTracker tracker, String pageFrom, String act, String reason, String backupPlaceId, int mask, Object marker) {
        // Bit 4 nulls reason and bit 8 nulls backupPlaceId, so a mask of 0xC drops both.
        tracker.trackNativeAdShow(pageFrom, act,
                (mask & 4) != 0 ? null : reason,
                (mask & 8) != 0 ? null : backupPlaceId);
    }

    /**
     * Every parameter except unitid is a fixed literal, so this event always reports a click on
     * the app-open placement.
     */
    public void trackAdmobClick(String unitId) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        EventTracker.create("ad_mediator_action")
                .addParam("act", "click")
                .addParam("platform", "admob")
                .addParam("format", "open_ad")
                .addParam("placeid", "app_open")
                .addParam("unitid", unitId)
                .send();
    }

    public void trackAdInfo(AdInfo adInfo, String action) {
        Intrinsics.checkNotNullParameter(adInfo, "adInfo");
        Intrinsics.checkNotNullParameter(action, "action");
        // The event name is the caller's action, so one method covers any action string. All ten
        // parameters are read from the AdInfo getters.
        EventTracker.create(action)
                .addParam("platform", adInfo.getPlatform())
                .addParam("format", adInfo.getFormat())
                .addParam("ad_content_type", adInfo.getJumpType())
                .addParam("bundle", adInfo.getBundle())
                .addParam("category_key", adInfo.getCategory())
                .addParam("scene", adInfo.getScene())
                .addParam("jump_url", adInfo.getJumpUrl())
                .addParam("jump_url2", adInfo.getJumpUrl2())
                .addParam("content_url", adInfo.getContentUrl())
                .addParam("title", adInfo.getTitle())
                .send();
    }

    public void trackCacheTime(String placementId, long cacheTime) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        // Both checks are case-sensitive substring tests. An id containing app_open is reported
        // and returns early, so back_app is checked only otherwise. An id matching neither sends
        // nothing.
        if (StringsKt.contains(placementId, "app_open", false)) {
            EventTracker.create("ad_cache_time")
                    .addParam("page_from", "app_open")
                    .addParam("cache_time", getCacheTimeBucket(cacheTime))
                    .send();
            return;
        }
        if (StringsKt.contains(placementId, "back_app", false)) {
            EventTracker.create("ad_cache_time")
                    .addParam("page_from", "back_app")
                    .addParam("cache_time", getCacheTimeBucket(cacheTime))
                    .send();
        }
    }

    /**
     * Thresholds are checked from the largest down with a strict greater-than, so each label
     * covers a range whose upper minute bound is included. For example, 50 minutes is 3,000,000
     * ms; it exceeds 45 minutes (2,700,000) and gives 45_60. Exactly 15 minutes (900,000) is not
     * greater than its threshold and falls through to 0_15. Zero or a negative value gives less_0.
     */
    public String getCacheTimeBucket(long cacheTime) {
        if (cacheTime <= 0L) {
            return "less_0";
        }
        // 180 minutes is 10,800,000 ms. The long literal on the last factor makes the product a
        // long.
        if (cacheTime > 180 * 60 * 1000L) {
            return "more_180";
        }
        if (cacheTime > 120 * 60 * 1000L) {
            return "120_180";
        }
        if (cacheTime > 60 * 60 * 1000L) {
            return "60_120";
        }
        if (cacheTime > 45 * 60 * 1000L) {
            return "45_60";
        }
        if (cacheTime > 30 * 60 * 1000L) {
            return "30_45";
        }
        if (cacheTime > 15 * 60 * 1000L) {
            return "15_30";
        }
        return "0_15";
    }

    public void trackPreloadAd(String source, String act, String pageFrom) {
        EventTracker.create("preload_ad_from")
                .addParam("page_from", pageFrom)
                .addParam("source", source)
                .addParam("act", act)
                .send(1);
    }

    public void trackShowAd(String source, String pageFrom) {
        EventTracker.create("show_ad_from")
                .addParam("page_from", pageFrom)
                .addParam("source", source)
                .send(1);
    }

    public void trackOpenSplashShow(String time, String act, String reason, String platform, String orgPlatform, String value, String placedId, boolean urgent) {
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(act, "act");
        // The builder is kept in a local so the send variant can be chosen after all parameters
        // are added.
        tracking.report.EventFactory.Event builder = EventTracker.create("open_splash_show")
                .addParam("tm", time)
                .addParam("act", act)
                .addParam("reason", reason)
                .addParam("platform", platform)
                .addParam("orgPlatform", orgPlatform)
                .addParam("value", value)
                .addParam("placeid", placedId);
        // urgent selects the no-argument send(), and otherwise send(1) is used, as in the other
        // display events here.
        if (urgent) {
            builder.send();
        } else {
            builder.send(1);
        }
    }
}
