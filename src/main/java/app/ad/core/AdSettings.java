/*
 * Process-wide static ad switches: an enabled flag that starts true, a debug flag and a cache
 * config, which applyConfig overwrites together from one options object.
 */
package app.ad.core;

import app.ad.mediation.AdCacheConfig;
import app.ad.mediation.MediationOptions;

public final class AdSettings {

    public static final AdSettings instance = new AdSettings();
    public static boolean enabled = true ;

    public static boolean debug ;
    public static AdCacheConfig adPlatform;
    public static final AdCacheConfig getAdPlatform() {
        return adPlatform;
    }
    /**
     * Sets debug from the options' preload value and adPlatform from getCallback(); a null
     * argument throws before any field changes.
     */
    public static final void applyConfig(MediationOptions adSettings) {
        debug = adSettings.isPreload();
        AdSettings.enabled = adSettings.isEnabled();
        AdSettings.adPlatform = adSettings.getCallback();
    }

    public static final boolean isDebug() {
        return debug;
    }


    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean enabled) {
        AdSettings.enabled = enabled;
    }

}
