/*
 * Base for the ad strategy controllers: it classifies a placement id by its suffix and compares
 * AdManager's current count for that type against a cap. A placement is interstitial, open,
 * native, banner or reward when its id ends, case-sensitively, with that word; an id with none of
 * these suffixes matches no type and is never over any limit. isOverLimit takes one cap for all
 * types, while isOverLimitWith takes a per-type AdLimit.
 */
package app.ad.strategy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.ads.AdManager;

import app.common.log.Logger;

// 广告位类型判断与数量限制的公共基类
public abstract class AdPlacementLimiter {

    /**
     * Resolved on the first getManager call; each instance keeps its own holder, though all
     * resolve to the same AdManager instance.
     */
    public final Lazy managerLazy = LazyKt.lazy(AdManagerFactory.instance);

    public final AdManager getManager() {
        return (AdManager) this.managerLazy.getValue();
    }

    /**
     * Returns "" for an id with no known suffix. Example: "home_banner" gives "banner", while
     * "home_Banner" gives "" because the suffix match is case-sensitive. None of the five suffixes
     * ends with another, so at most one branch can match.
     */
    public final String getPlacementType(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        String placementType = "";
        if (this.isInterstitial(placementId)) {
            placementType = "ins";
        } else if (this.isOpen(placementId)) {
            placementType = "open";
        } else if (this.isNative(placementId)) {
            placementType = "native";
        } else if (this.isBanner(placementId)) {
            placementType = "banner";
        } else if (this.isReward(placementId)) {
            placementType = "reward";
        }

        return placementType;
    }

    public final boolean isBanner(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean matches = false;
        if (StringsKt.endsWith(placementId, "banner", false)) {
            matches = true;
        }

        return matches;
    }

    /**
     * The test is count >= limit, so a cap of 3 blocks once three ads of that type are counted,
     * and a cap of 0 blocks every request of that type. Only the branch for the id's own type can
     * fire.
     */
    public final boolean isOverLimit(String placementId, int limit) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        String tag;
        if (this.isInterstitial(placementId)) {
            tag = "interstitial";
            int count = this.getManager().getInterstitialCount();
            if (count >= limit) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isOpen(placementId)) {
            tag = "open-ad";
            int count = this.getManager().getOpenCount();
            if (count >= limit) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isBanner(placementId)) {
            tag = "banner";
            int count = this.getManager().countBanners();
            if (count >= limit) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isNative(placementId)) {
            tag = "native";
            int count = this.getManager().getNativeCount();
            if (count >= limit) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isReward(placementId)) {
            tag = "reward";
            int count = this.getManager().getRewardCount();
            if (count >= limit) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        return false;
    }

    /**
     * Same walk as isOverLimit, but each type reads its own cap from the AdLimit; the log line
     * prints the whole AdLimit rather than the single cap compared.
     */
    public final boolean isOverLimitWith(String placementId, AdLimit limit) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(limit, "limit");
        String tag;
        if (this.isInterstitial(placementId)) {
            tag = "interstitial";
            int count = this.getManager().getInterstitialCount();
            if (count >= limit.getInterstitialLimit()) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isOpen(placementId)) {
            tag = "open-ad";
            int count = this.getManager().getOpenCount();
            if (count >= limit.getOpenLimit()) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isBanner(placementId)) {
            tag = "banner";
            int count = this.getManager().countBanners();
            if (count >= limit.getBannerLimit()) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isNative(placementId)) {
            tag = "native";
            int count = this.getManager().getNativeCount();
            if (count >= limit.getNativeLimit()) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        if (this.isReward(placementId)) {
            tag = "reward";
            int count = this.getManager().getRewardCount();
            if (count >= limit.getRewardLimit()) {
                this.logMessage(tag + " count = " + count + ", limit = " + limit);
                return true;
            }
        }

        return false;
    }

    public final boolean isInterstitial(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean matches = false;
        if (StringsKt.endsWith(placementId, "interstitial", false)) {
            matches = true;
        }

        return matches;
    }

    public final boolean isNative(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean matches = false;
        if (StringsKt.endsWith(placementId, "native", false)) {
            matches = true;
        }

        return matches;
    }

    public final boolean isOpen(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean matches = false;
        if (StringsKt.endsWith(placementId, "open", false)) {
            matches = true;
        }

        return matches;
    }

    public final boolean isReward(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean matches = false;
        if (StringsKt.endsWith(placementId, "reward", false)) {
            matches = true;
        }

        return matches;
    }

    /**
     * Prefixes the thread name so messages from config callbacks and request paths can be told
     * apart under one tag.
     */
    public final void logMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Logger.log("wdw-ad-strategy", "t = " + Thread.currentThread().getName() + " ## " + msg);
    }
}
