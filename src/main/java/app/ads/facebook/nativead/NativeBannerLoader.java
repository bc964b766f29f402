/*
 * Requests one Audience Network NativeBannerAd per load call and wraps it in a
 * FacebookNativeBannerAd once the SDK reports it loaded. The wrapper is built inside onAdLoaded
 * with the same listener and the request's ConfigHolder. The callback object keeps the wrapper so
 * later clicks and impressions can name it. Loading is skipped with error 9 when FacebookAdUtils
 * says so. Success and failure are also reported to FacebookAdUtils.
 */
package app.ads.facebook.nativead;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.LinkedList;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.request.AdLogger;
import app.ads.facebook.FacebookAdUtils;

public class NativeBannerLoader implements AdLoader2 {

    @Override
    public void load(Context context, final AdRequest2 request, final AdLoadListener listener) {
        if(FacebookAdUtils.isFbAdSkipped()){
            AdLogger.logLong("FacebookAdUtils","skipLoadFbAd -> format:NativeBanner, id:"+request.getUnitId());
            listener.onAdError(9,"skip load current ad");
            return;
        }

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, request.getUnitId());

        NativeAdListener nativeAdListener = new NativeAdListener() {

            // Null until onAdLoaded, so a click or impression before that passes null to the
            // listener and skips the wrapper's own onAdClicked.
            public FacebookNativeBannerAd nativeBannerItem = null;

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Only logged; asset download does not change what the listener has been told.
                AdLogger.logLong("ISPAdManagerImp","facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (null != listener) {
                    listener.onAdError(adError.getErrorCode(), adError.getErrorMessage());
                }

                FacebookAdUtils.reportFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (null != listener) {
                    // The wrapper receives the same listener that gets the events here.
                    nativeBannerItem = new FacebookNativeBannerAd(nativeBannerAd, listener,request.getLoader());
                    LinkedList<Ad2> ads = new LinkedList<Ad2>();
                    ads.add(nativeBannerItem);
                    listener.onAdsLoaded(ads);
                }
                FacebookAdUtils.reportSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (null != listener) {
                    listener.onAdClicked(nativeBannerItem);
                }
                // The wrapper hears of the click after the listener, and only once it exists.
                if (null != nativeBannerItem) {
                    nativeBannerItem.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impressions are forwarded as onAdClosed with the wrapper.
                if (null != listener) {
                    listener.onAdClosed(nativeBannerItem);
                }
            }
        };

        // loadAd returns at once; results arrive through nativeAdListener.
        NativeBannerAd.NativeLoadAdConfig config = nativeBannerAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();
        nativeBannerAd.loadAd(config);
    }
}
