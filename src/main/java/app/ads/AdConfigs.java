/*
 * Holds one shared ad cache configuration, built once at class load from four format entries keyed
 * by name. The entries differ only in their eighth argument, and getAdConfig returns that same
 * static object.
 */
package app.ads;

import java.util.Arrays;

import app.ad.mediation.AdCacheConfig;
import app.ad.mediation.AdFormatConfig;

public final class AdConfigs {

    public static final AdConfigs instance = new AdConfigs();
    public final AdCacheConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Entries are passed in a fixed-size list from Arrays.asList, so entries cannot be added or
     * removed from it.
     */
    public static final AdCacheConfig adConfig = new AdCacheConfig(
            Arrays.asList(
                new AdFormatConfig("def", 3600L, null, null, 86400L, null, null, 7200L, null, 364, null),
                new AdFormatConfig("open_ad", 3600L, null, null, 86400L, null, null, 1800L, null, 364, null),
                new AdFormatConfig("native", 3600L, null, null, 86400L, null, null, 43200L, null, 364, null),
                new AdFormatConfig("interstitial", 3600L, null, null, 86400L, null, null, 43200L, null, 364, null)
            )
    );
}
