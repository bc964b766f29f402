/*
 * Starts one banner request per load call. When FacebookAdUtils says to skip, the listener gets
 * error 9 at once and no view is created. The AdView size comes from the request's network through
 * FbBannerSizeUtils. The BannerAdItem is created before loading so every SDK callback reports the
 * same item. Success and failure are passed to FacebookAdUtils after the listener is told.
 */
package app.ads.facebook.banner;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.LinkedList;
import java.util.List;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ads.facebook.FacebookAdUtils;
import app.ads.facebook.FbBannerSizeUtils;
import app.ad.mediator.request.AdLogger;

public class BannerLoader implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 request, final AdLoadListener listener) {
        if(FacebookAdUtils.isFbAdSkipped()){
            AdLogger.logLong("FacebookAdUtils","skipLoadFbAd -> format:Banner, id:"+request.getUnitId());
            listener.onAdError(9,"skip load current ad");
            return;
        }

        AdSize size = FbBannerSizeUtils.getBannerAdSize(request.getNetwork());
        final AdView adView = new AdView(context,request.getUnitId(),size);
        // Created ahead of the load so the callbacks below can capture it; it reaches the listener
        // through onAdsLoaded only when onAdLoaded fires.
        final BannerAdItem item = new BannerAdItem(adView, request.getLoader());

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdError(adError.getErrorCode(), adError.getErrorMessage());

                FacebookAdUtils.reportFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                List<Ad2> items = new LinkedList<>();
                items.add(item);
                listener.onAdsLoaded(items);

                FacebookAdUtils.reportSuccess();
            }

            // Impressions are forwarded to the listener as onAdClosed for the same item.
            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onAdClosed(item);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(item);
            }
        };

        // The listener is attached through the load config; loadAd returns at once and the result
        // arrives through adListener.
        final AdView.AdViewLoadConfig config =
                adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(config);

    }
}
