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

    /** The ad's network under its other name: the platform, where the class gives that one. */
    default String getTitle2() { return gives("getPlatform") ? getPlatform() : null; }

    /** The network behind a mediating one under its other name: the source platform. */
    default String getDescription2() { return getSourcePlatform(); }

    default String getIconUrl() { return null; }

    default String getActionText() { return null; }

    default String getCallToAction() { return null; }

    /** The network that served the ad; adapters that know it say so. */
    default String getPlatform() { return gives("getTitle2") ? getTitle2() : null; }

    /** The network behind a mediating network (for cache lifetimes); the platform itself by default. */
    default String getOrgPlatform() { return gives("getDescription2") ? getDescription2() : getPlatform(); }

    default String getDsp() { return null; }

    default AdTrackInfo getTrackInfo() { return null; }

    default String getOfferPkg() { return null; }

    default String getClick() { return null; }
    /** Package of the serving SDK, the network behind a mediating one, extra info and tag: adapters that know them say so. */
    default String getSdkPackage() { return null; }
    default String getSourcePlatform() { return getOrgPlatform(); }
    default String getExtraInfo() { return null; }
    default String getExtraTag() { return null; }

    /** Whether the ad's class gives this method itself, so that one name's default can read the other's. */
    private boolean gives(String method) {
        try {
            return getClass().getMethod(method).getDeclaringClass() != Ad2.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
