/*
 * Wraps the listener of an InteractiveView and turns its events into mediation callbacks. onAdShow
 * counts as the load success, onAdClick as a click, onAdClose as onAdReady with false, and
 * onAdPause as onAdClosed. Errors from the first channel are passed on with their code and message
 * unchanged.
 */
package t.a0.i.b.d.a.interactive;

import app.ad.mediator.model.AdLoader2.AdLoadListener;
import t.n.a.ads.PausableAdListener;

import java.util.Collections;

/**
 * Relays view events to the load listener with the single InteractiveAd. A null listener means
 * every event is dropped. The second error channel is ignored.
 */
public final class InteractiveListener implements PausableAdListener {

  private final AdLoadListener loadListener;

  private final InteractiveAd interactiveAd;

  public InteractiveListener(AdLoadListener loadListener,
      InteractiveAd interactiveAd) {
    super();
    this.loadListener = loadListener;
    this.interactiveAd = interactiveAd;
  }

  @Override
  public void onAdShow() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      // The load result is an immutable list holding only this ad.
      adLoadListener.onAdsLoaded(Collections.singletonList(interactiveAd));
    }
  }

  @Override
  public void onAdClick() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdClicked(interactiveAd);
    }
  }

  @Override
  public void onAdError(int ad, String code) {

    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdError(ad, code);
    }

  }

  @Override
  public void onAdClose() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      // A close is sent as onAdReady with false, and the closed callback comes from onAdPause
      // below.
      adLoadListener.onAdReady(interactiveAd, false);
    }
  }

  @Override
  public void onAdPause() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdClosed(interactiveAd);
    }
  }

  @Override
  public void onAdError2(int ad, String code) {

  }
}
