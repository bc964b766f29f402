/*
 * Turns a request into an InterstitialAdItem, attaches a listener that maps SDK events onto the
 * mediation AdLoadListener, and starts loading. Loading is skipped with error 9 when
 * FacebookAdUtils says so. The listener keeps the loaded item in its own field. Click, impression
 * and dismiss events therefore report the item only after onAdLoaded has run.
 */
package app.ads.facebook.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.request.AdLogger;
import app.ads.facebook.FacebookAdUtils;

public class InterstitialLoader implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 request, final AdLoadListener listener) {
        if(FacebookAdUtils.isFbAdSkipped()){
            AdLogger.logLong("FacebookAdUtils","skipLoadFbAd -> format:Interstitial, id:"+request.getUnitId());
            listener.onAdError(9,"skip load current ad");
            return;
        }
        final InterstitialAdItem item = new InterstitialAdItem(context, request);
        item.setListener(new InterstitialAdListener() {
            // Stays null until onAdLoaded, so an earlier click, impression or dismiss passes null
            // to the listener.
            public Ad2 loadedAd = null;

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is reported as onAdReady with false.
                listener.onAdReady(loadedAd, false);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdError(adError.getErrorCode(), adError.getErrorMessage());

                FacebookAdUtils.reportFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadedAd = item;

                ArrayList<Ad2> loadedAds = new ArrayList<>();
                loadedAds.add(loadedAd);
                listener.onAdsLoaded(loadedAds);

                FacebookAdUtils.reportSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(loadedAd);

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impressions are forwarded as onAdClosed with the loaded item.
                listener.onAdClosed(loadedAd);
            }
        });

        // The listener is set first because loadAd reads it to build the load config.
        item.loadAd();
    }
}
