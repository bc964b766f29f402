/*
 * Loads one Google Mobile Ads native ad per call and reports it to the mediator's listener. Each
 * load creates a fresh Loader, whose field holds the wrapped ad so the later impression and click
 * callbacks can pass it on. An interceptor service can cancel the request before it reaches the
 * SDK, and two optional services adjust the ad request before it is sent.
 */
package app.ads.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.LinkedList;

import app.ad.autoclose.AdConfigParser;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.admob.request.AdRequestCustomizer;
import app.admob.request.InterceptChecker;
import app.admob.request.RequestConfigurer;
import app.admob.request.SimpleRequestConfigurer;
import app.core.base.ServiceLocator;

public class AdmobNativeLoader implements AdLoader2 {

  /**
   * Passed to the request configurer on every load.
   */
  private final boolean cacheEnabled;

  public AdmobNativeLoader(boolean enableCache) {
    this.cacheEnabled = enableCache;
  }

  @Override
  public void load(Context context, AdRequest2 request, AdLoadListener listener) {
    new Loader().requestAd(context, request, listener, cacheEnabled);
  }

  public static class Loader {

    private AdmobNativeAd nativeAd;

    /**
     * When intercepted, the listener gets error code 15 and an onError for the request type, and
     * no SDK call is made.
     */
    public void requestAd(Context context, AdRequest2 request, AdLoadListener listener, boolean allowCache) {

      InterceptChecker loader = ServiceLocator.get(InterceptChecker.class);
      if (loader != null && loader.isIntercepted()) {
        listener.onAdError(15, "ad intercepted");
        listener.onError(request.getType());
        return;
      }
      AdLoader adLoader = new AdLoader.Builder(context, request.getUnitId())
          .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
              if (listener != null) {
                // Each loaded ad is wrapped with the request's config holder and delivered as a
                // one-element list.
                nativeAd =
                    new AdmobNativeAd(unifiedNativeAd, listener, request.getLoader());
                LinkedList<Ad2> adList = new LinkedList<Ad2>();
                adList.add(nativeAd);
                listener.onAdsLoaded(adList);
              }
            }

          })
          .withNativeAdOptions(new NativeAdOptions.Builder()
                 .setAdChoicesPlacement(AdConfigParser.getAdChoicesPosition(request.getNetwork())).setMediaAspectRatio(2).build())
          .withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
              if (listener != null) {
                listener.onAdError(adError.getCode(), adError.getMessage());
              }
            }

            @Override
            public void onAdImpression() {
              if (listener != null) {
                // An impression is reported through onAdClosed with the wrapped ad, which is null
                // if the SDK fires it before an ad has loaded.
                listener.onAdClosed(nativeAd);
              }
            }

            @Override
            public void onAdClicked() {
              if (listener != null) {
                listener.onAdClicked(nativeAd);
              }
              // After the listener is told, the click is also forwarded to the container the ad
              // was bound to.
              if (nativeAd != null) {
                nativeAd.releaseView();
              }
            }
          })
          .build();


      AdRequest.Builder builder = new AdRequest.Builder();

      // The simple configurer runs before the customizer, so the customizer sees its settings and
      // can override them.
      RequestConfigurer customizer2 = ServiceLocator.get(SimpleRequestConfigurer.class);
      if (customizer2 != null) {
        customizer2.configure(builder, allowCache);
      }

      AdRequestCustomizer customizer = ServiceLocator.get(AdRequestCustomizer.class);
      if (customizer != null) {
        customizer.customize(builder, request);
      }

      adLoader.loadAd(builder.build());
    }
  }


}
