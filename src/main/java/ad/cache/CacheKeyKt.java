/*
 * Builds cache keys for ads and maps integer codes back to CacheType values. A key is normally the
 * unit id followed by the creative id. Only the ad whose unit and creative ids equal those held in
 * OfflineAdConfig also gets the extra part appended. Those ids stay null until loadDefaultAd or
 * the setters fill them.
 */
package ad.cache;

import kotlin.jvm.internal.Intrinsics;

public final class CacheKeyKt {

    /**
     * Delegates unchanged to buildCacheKey.
     */
    public static final String buildKey(final String unitId, final String creativeId, final String extra) {
        return buildCacheKey(unitId, creativeId, extra);
    }

    // Keys of the ad held as cached in OfflineAdConfig also carry the extra part.
    public static final String buildCacheKey(final String unitId, final String creativeId, final String extra) {
        final boolean unitMatches = Intrinsics.areEqual(OfflineAdConfig.instance.getCachedUnitId(), unitId);
        if (unitMatches) {
            final boolean creativeMatches = Intrinsics.areEqual(OfflineAdConfig.instance.getCachedCreativeId(), creativeId);
            if (creativeMatches) {
                final boolean isEmpty;
                // A null or empty extra falls through to the plain key even for the cached ad.
                if (extra != null && extra.length() != 0) {
                    isEmpty = false;
                }
                else {
                    isEmpty = true;
                }
                if (!isEmpty) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(unitId);
                    sb.append(creativeId);
                    sb.append(extra);
                    return sb.toString();
                }
            }
        }
        // Kotlin's stringPlus concatenates and renders a null unitId as "null"; for example, unit
        // "u1" and creative "c9" give "u1c9", or "u1c9x" with extra "x" on the cached ad.
        return Intrinsics.stringPlus(unitId, creativeId);
    }

    /**
     * Codes 0 to 3 map in enum order; any other code, such as 7 or -1, falls back to
     * CACHE_ON_LINE.
     */
    public static final CacheType cacheTypeOf(final int n) {
        if (n == 0) {
            return CacheType.CACHE_ON_LINE;
        }
        if (n == 1) {
            return CacheType.CACHE_OFF_LINE;
        }
        if (n == 2) {
            return CacheType.CACHE_DEFAULT;
        }
        if (n != 3) {
            return CacheType.CACHE_ON_LINE;
        }
        return CacheType.CACHE_DEFAULT_IN_SDK;
    }
}
