/*
 * Loads and shows an interstitial through an InterstitialAdLoader built lazily from the app
 * context and the request's unit id. load installs a listener that turns onAdClick into a one-item
 * load result and onAdError into an error, then calls loadAd. showAd installs a different listener
 * that reports display events and then opens the ad activity. Each setListener call comes right
 * before its matching manager call, so load and show each get their own event mapping.
 */
package t.a0.i.b.d.a.interstitial;

import android.content.Context;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.InterstitialAdLoader;
import t.n.a.ads.RewardListener;

import com.torrono.sdk.core.data.model.old.AdContent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.UUID;

public final class InterstitialAd2 implements app.ad.mediator.provider.InterstitialAd2 {

  public final AdRequest2 request;

  public final AdLoadListener listener;

  public AdContent adContent;

  public final Context appContext;

  public final String uniqueId;

  /**
   * Kotlin's default lazy mode is synchronized, so the manager is built once on first use, even
   * when threads race, and load and showAd share that one instance.
   */
  public final Lazy managerLazy;

  public InterstitialAd2(Context appContext, AdRequest2 request,
      AdLoadListener
          listener) {
    super();
    this.appContext = appContext;
    this.request = request;
    this.listener = listener;

    managerLazy = LazyKt.lazy(new Function0<InterstitialAdLoader>() {
      @Override
      public final InterstitialAdLoader invoke() {
        Context context = appContext;
        AdRequest2 reqAd = request;
        // A null request gives a null unit id to the manager instead of failing here.
        return new InterstitialAdLoader(context, reqAd == null ? null :
            reqAd.getUnitId());
      }
    });
    String next = UUID.randomUUID().toString();
    uniqueId = next;

  }

  /**
   * These static accessors return the same values as the fields and are used by the anonymous
   * listeners below.
   */
  public static final Context access$getAppContext$p(InterstitialAd2 $this) {
    return $this.appContext;
  }

  public static final AdRequest2 access$getRequest$p(InterstitialAd2 $this) {
    return $this.request;
  }

  public static final AdLoadListener access$getListener$p(InterstitialAd2 $this) {
    return $this.listener;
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
    return "interstitial";
  }

  @Override
  public AdSettings getStatus() {
    AdRequest2 adRequest2 = this.request;
    // Settings come back only when both the request and its config holder exist; otherwise the
    // result is null.
    if (adRequest2 != null) {
      ConfigHolder loader = adRequest2.getLoader();
      if (loader != null) {
        AdSettings settings = new AdSettings();
        settings.extras.putAll(loader.getHeaders());
        return settings;
      }
    }
    return null;
  }

  @Override
  public String getActionText() {
    return "";
  }

  @Override
  public String getUniqueId() {
    return this.uniqueId;
  }

  public final InterstitialAdLoader getManager() {
    return (InterstitialAdLoader) this.managerLazy.getValue();
  }

  public void load() {
    getManager().setListener(new RewardListener() {
      @Override
      public void onAdClick() {
        AdLoadListener adLoadListener2 = access$getListener$p(InterstitialAd2.this);
        if (adLoadListener2 != null) {
          // The success is reported as a mutable one-element list holding this wrapper.
          adLoadListener2.onAdsLoaded(kotlin.collections.CollectionsKt.mutableListOf(new Ad2[]{InterstitialAd2.this}));
        }
      }

      @Override
      public void onAdError(int ad, String code) {
        AdLoadListener adLoadListener = access$getListener$p(InterstitialAd2.this);
        if (adLoadListener != null) {
          // A null message becomes the empty string, so the mediation listener always gets a
          // non-null message.
          String sl = "";
          if (code != null) {
            sl = code;
          }
          adLoadListener.onAdError(ad, sl);
        }
      }

      @Override
      public void onAdClose() {

      }

      @Override
      public void onAdShow() {

      }

      @Override
      public void onRewardError(int ad, String code) {
      }

      @Override
      public void onRewardVerify() {

      }
    });
    // The listener is set before loadAd, so the load outcome has a receiver.
    getManager().loadAd();
  }

  @Override
  public AdContent getRawAd() {
    return this.adContent;
  }

  @Override
  public void showAd(Context context) {
    getManager().setListener(new RewardListener() {
      @Override
      public void onAdShow() {
      }

      @Override
      public void onAdError(int ad, String code) {
      }

      @Override
      public void onRewardVerify() {
        // During display, onRewardVerify is the event reported as onAdClosed.
        AdLoadListener adLoadListener3 = access$getListener$p(InterstitialAd2.this);
        if (adLoadListener3 != null) {
          adLoadListener3.onAdClosed(InterstitialAd2.this);
        }
      }

      @Override
      public void onAdClose() {
        AdLoadListener adLoadListener3 = access$getListener$p(InterstitialAd2.this);
        if (adLoadListener3 != null) {
          // Closing the display is sent as onAdReady with false, as the banner and interactive
          // listeners do.
          adLoadListener3.onAdReady(InterstitialAd2.this, false);
        }
      }

      @Override
      public void onAdClick() {
        AdLoadListener adLoadListener2 = access$getListener$p(InterstitialAd2.this);
        if (adLoadListener2 != null) {
          adLoadListener2.onAdClicked(InterstitialAd2.this);
        }
      }

      @Override
      public void onRewardError(int ad, String code) {
      }
    });
    // The Context argument is not used; the manager opens its activity with the app context it was
    // built with.
    getManager().openActivity();
  }

}
