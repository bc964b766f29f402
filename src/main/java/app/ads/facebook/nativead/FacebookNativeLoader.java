/*
 * Loads one Facebook NativeAd per request and turns SDK callbacks into mediator listener calls. A
 * global skip check can refuse the load up front. Otherwise an anonymous NativeAdListener wraps
 * the loaded ad in FacebookNativeAd, forwards errors and clicks, and reports success or failure to
 * FacebookAdUtils.
 */
package app.ads.facebook.nativead;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.LinkedList;
import java.util.List;

import app.ads.facebook.FacebookAdUtils;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.request.AdLogger;

public class FacebookNativeLoader implements AdLoader2 {
  @Override
  public void load(Context context, final AdRequest2 request, final AdLoadListener listener) {
    // 代表要跳过加载
    if (FacebookAdUtils.isFbAdSkipped()) {
      AdLogger.logLong("FacebookAdUtils", "skipLoadFbAd" +
          " -> format:Native, id:" + request.getUnitId()
      );
      // When skipping is on, the listener gets error code 9 and no SDK object is created.
      listener.onAdError(9, "skip load current ad");
      return;
    }

    NativeAd nativeAd = new NativeAd(context, request.getUnitId());
    NativeAdListener adListener = new NativeAdListener() {
      // Remembers the wrapper made in onAdLoaded, so later click and impression callbacks can
      // refer to it. It is null until the load succeeds.
      FacebookNativeAd loadedAd = null;

      @Override
      public void onAdClicked(Ad ad) {
        if (listener != null) {
          listener.onAdClicked(loadedAd);
        }

        if (loadedAd != null) {
          // Lets a bound view react to the click as well.
          loadedAd.onAdClicked();
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Success and failure are reported to FacebookAdUtils whether or not a listener is set.
        if (listener != null) {
          loadedAd  = new FacebookNativeAd((NativeAd) ad, listener, request.getLoader());

          List<Ad2> nativeAd2List = new LinkedList<>();
          nativeAd2List.add(loadedAd);
          listener.onAdsLoaded(nativeAd2List);
        }
        // 加载成功的回调
        FacebookAdUtils.reportSuccess();
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        if (listener != null) {
          listener.onAdError(adError.getErrorCode(), adError.getErrorMessage());
        }
        // 加载失败的回调
        FacebookAdUtils.reportFailure(adError.getErrorCode());
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        if (listener != null) {
          listener.onAdClosed(loadedAd);
        }
      }

      @Override
      public void onMediaDownloaded(Ad ad) {
        AdLogger.logLong("ISPAdManagerImp",
            "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
      }
    };

    NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
        .withAdListener(adListener)
        .build();

    // Loading starts only here, after the listener is attached through the load config.
    nativeAd.loadAd(loadAdConfig);
  }
}
