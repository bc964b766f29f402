package app.ad.mediator.provider;

import app.ad.mediation.AdConfig;

/**
 * Common surface shared by every ad format in the mediator.
 */
public interface Ad2 {
    String getUniqueId();
    Object getRawAd();
    String getFormat();

    AdConfig getStatus();

    String getTitle2();

    String getDescription2();

    String getIconUrl();

    String getActionText();

    String getCallToAction();
}
