/*
 * Wraps an InteractiveView as a mediation Ad2 with the format "interactive". The metadata getters
 * return fixed strings, and getRawAd hands out the view itself. getStatus copies the headers of
 * the config holder into new AdSettings, or returns null when no holder is set. There is no load
 * or render step here, because InteractiveLoader starts the view.
 */
package t.a0.i.b.d.a.interactive;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.Ad2;
import ad.banner.view.InteractiveView;

import java.util.UUID;

public final class InteractiveAd implements Ad2 {

  public ConfigHolder adHandle;

  public final InteractiveView interactiveView;

  public final String uniqueId;

  // adHandle is accepted and stored in the field.
  public InteractiveAd(InteractiveView
      interactive,
      ConfigHolder adHandle) {
    super();
    interactiveView = interactive;
    this.adHandle = adHandle;
    String next = UUID.randomUUID().toString();
    // Each instance gets its own random UUID, even when two share the same view unit.
    uniqueId = next;
  }

  @Override
  public String getTitle2() {
    return "torrono";
  }

  @Override
  public String getDescription2() {
    return getTitle2();
  }

  @Override
  public String getIconUrl() {
    return "com.torrono.sdk";
  }

  @Override
  public String getCallToAction() {
    return "";
  }

  @Override
  public String getFormat() {
    return "interactive";
  }

  @Override
  public AdSettings getStatus() {
    ConfigHolder configHolder = this.adHandle;
    // A missing holder gives null, not empty settings, so callers must check for null.
    if (configHolder == null) {
      return null;
    } else {
      AdSettings settings = new AdSettings();
      settings.extras.putAll(configHolder.getHeaders());
      return settings;
    }
  }

  @Override
  public String getActionText() {
    return "";
  }

  @Override
  public String getUniqueId() {
    return this.uniqueId;
  }

  @Override
  public Object getRawAd() {
    return this.interactiveView;
  }
}
