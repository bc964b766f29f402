/*
 * Wraps a BannerAdView built by BannerLoader as a mediation banner ad. The metadata getters return
 * fixed strings, getStatus copies the config holder's headers into new AdSettings, and getRawAd
 * hands out the view itself. renderInto moves the view into the host container, and the
 * firstDisplay flag limits the onAdClosed report to the first render only. load does no network
 * work; it only detaches the view from whatever parent it has.
 */
package t.a0.i.b.d.a.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import ad.banner.view.BannerAdView;

import java.util.UUID;

public final class BannerAd implements app.ad.mediator.provider.BannerAd {

  public ConfigHolder configHolder;

  public final AdLoadListener listener;

  public final String uniqueId;

  /**
   * Starts true in the constructor and is cleared on the first renderInto, so later renders never
   * reach the listener.
   */
  public boolean firstDisplay;

  public final BannerAdView adView;

  // mConfigHolder is stored in configHolder here.
  public BannerAd(BannerAdView mAdView,
      ConfigHolder mConfigHolder,
      AdLoadListener loadListener) {
    super();
    adView = mAdView;
    configHolder = mConfigHolder;
    listener = loadListener;
    firstDisplay = true;
    // A fresh random UUID per instance, so two banners for the same unit still have different ids.
    String next = UUID.randomUUID().toString();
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
    return "banner";
  }

  @Override
  public AdSettings getStatus() {
    // The field is public and mutable, so it is read once into a local and the null check and the
    // header copy use the same holder.
    ConfigHolder configHolder = this.configHolder;
    if (configHolder == null) {
      return null;
    } else {
      // A new AdSettings is built on each call, so a caller that edits its extras does not change
      // what later calls return.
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
    return this.adView;
  }

  @Override
  public void load() {
    ViewParent parent = this.adView.getParent();
    // Only a ViewGroup parent can remove a child; any other ViewParent, or none, leaves the view
    // where it is.
    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
    if (viewGroup != null) {
      viewGroup.removeView(this.adView);
    }
  }

  @Override
  public void renderInto(Context context, FrameLayout viewGroup) {
    // The container is cleared first, so after this call it holds only the banner and never a
    // previous ad beside it.
    if (viewGroup.getChildCount() > 0) {
      viewGroup.removeAllViews();
    }
    ViewParent parent = this.adView.getParent();
    ViewGroup viewGroup2 = parent instanceof ViewGroup ? (ViewGroup) parent : null;
    if (viewGroup2 != null) {
      viewGroup2.removeView(this.adView);
    }
    viewGroup.addView(this.adView);
    if (this.firstDisplay) {
      this.firstDisplay = false;
      AdLoadListener adLoadListener = this.listener;
      // With a null listener the flag is still cleared, so a listener set later would not hear
      // about the first render either.
      if (adLoadListener != null) {
        adLoadListener.onAdClosed(this);
      }
    }
  }
}
