/*
 * Singleton that blocks ad requests once the counted ads of a placement's type reach that type's
 * cap, but only while limiting is switched on in AdStrategyConfig.
 */
package app.ad.strategy;

import kotlin.jvm.internal.Intrinsics;

public final class AdLimitController extends AdPlacementLimiter {

    public static final AdLimitController instance = new AdLimitController();

    /**
     * Shared by all callers and replaced wholesale by AdStrategyConfig.parseLimit; until a config
     * arrives every value is 3.
     */
    public static AdLimit limit = new AdLimit(3, 3, 3, 3, 3);

    public final AdLimit getLimit() {
        return limit;
    }

    public final void setLimit(AdLimit newLimit) {
        Intrinsics.checkNotNullParameter(newLimit, "<set-?>");

        limit = newLimit;
    }

    public boolean isBlockedByLimit(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        boolean blocked = false;
        if (!AdStrategyConfig.instance.isLimitEnabled()) {
            return false;
        } else {
            if (this.isOverLimitWith(placementId, limit)) {
                this.logMessage("don't request ad " + placementId + " reason = ad limit");
                blocked = true;
            }

            return blocked;
        }
    }

}
