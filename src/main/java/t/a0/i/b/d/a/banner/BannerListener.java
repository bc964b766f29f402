/*
 * Adapts a RewardAdListener attached to a banner view to the mediation AdLoadListener, and always
 * passes the one BannerAd it was built with. onAdClick becomes a load success, onAdShow a click,
 * onAdClose onAdReady with false, and onAdComplete onAdClosed. Each event is forwarded only when
 * the listener is non-null, and the two reward callbacks do nothing.
 */
package t.a0.i.b.d.a.banner;

import app.ad.mediator.model.AdLoader2.AdLoadListener;
import t.n.a.ads.RewardAdListener;

import java.util.Collections;

public final class BannerListener implements RewardAdListener {

  private final AdLoadListener loadListener;

  private final BannerAd bannerAd;

  public BannerListener(AdLoadListener loadListener,
      BannerAd bannerAd) {
    super();
    this.loadListener = loadListener;
    this.bannerAd = bannerAd;
  }

  // The banner's loader reports a load as onAdClick and BannerAdView reports a click as onAdShow
  // (ListenerAdLoader.onAdLoaded, ad.widget.BannerAd's event names).
  @Override
  public void onAdClick() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      // The load result is an immutable one-element list, so the receiver gets exactly this banner
      // and cannot add to the list.
      adLoadListener.onAdsLoaded(Collections.singletonList(bannerAd));
    }
  }

  @Override
  public void onAdShow() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdClicked(bannerAd);
    }
  }

  @Override
  public void onAdError(int ad, String code) {

    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      // The code and message pass through unchanged; a null message is not replaced here.
      adLoadListener.onAdError(ad, code);
    }

  }

  @Override
  public void onAdClose() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdReady(bannerAd, false);
    }
  }

  @Override
  public void onAdComplete() {
    AdLoadListener adLoadListener = this.loadListener;
    if (adLoadListener != null) {
      adLoadListener.onAdClosed(bannerAd);
    }
  }

  @Override
  public void onRewardVerify() {

  }

  @Override
  public void onRewardError(int ad, String code) {

  }
}
