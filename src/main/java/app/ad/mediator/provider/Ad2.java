package app.ad.mediator.provider;

import app.ad.mediation.AdSettings;
import app.base.ad.mediator.core.data.AdTrackInfo;

/**
 * Common surface shared by every ad format in the mediator.
 */
public interface Ad2 {
    String getUniqueId();
    Object getRawAd();
    String getFormat();

    AdSettings getStatus();

    String getTitle2();

    String getDescription2();

    String getIconUrl();

    String getActionText();

    String getCallToAction();

    /** The network that served the ad; adapters that know it say so. */
    default String getPlatform() { return null; }

    /** The network behind a mediating network (for cache lifetimes); the platform itself by default. */
    default String getOrgPlatform() { return getPlatform(); }

    default String getDsp() { return null; }

    default AdTrackInfo getTrackInfo() { return null; }

    default String getOfferPkg() { return null; }

    default String getClick() { return null; }
}
