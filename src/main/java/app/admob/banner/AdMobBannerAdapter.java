/*
 * Loads an AdMob banner for a mediation request and translates the AdView's listener events into
 * the mediator's AdLoadListener callbacks. It first consults an optional InterceptChecker from the
 * ServiceLocator and stops with an error if loading is blocked. Otherwise it builds an AdView
 * sized from the request's network, wraps it in AdMobBannerAd and installs the event bridge. It
 * then starts the load with a request that an optional AdRequestCustomizer may adjust.
 */
package app.admob.banner;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.LinkedList;
import java.util.List;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.autoclose.AdConfigParser;
import app.admob.request.AdRequestCustomizer;
import app.admob.request.InterceptChecker;
import app.core.base.ServiceLocator;

public class AdMobBannerAdapter implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener listener) {
        // Both service lookups are optional: a null result means no interception check here, and
        // no customization below.
        InterceptChecker interceptChecker = ServiceLocator.get(InterceptChecker.class);
        if (interceptChecker != null && interceptChecker.isIntercepted()) {
            // A blocked request reports both an error and onError with the request type, then
            // returns before any AdView is created.
            listener.onAdError(15, "ad intercepted");
            listener.onError(request.getType());
            return;
        }

        AdView adView = new AdView(context);
        // The size and unit id are set before loadAd; the size comes from the network settings
        // carried by the request.
        adView.setAdSize(AdConfigParser.getBannerSize(request.getNetwork()));
        adView.setAdUnitId(request.getUnitId());
        // The wrapper is created before the listener is attached, so every callback below passes
        // the same AdMobBannerAd instance to the mediator.
        AdMobBannerAd ad = new AdMobBannerAd(adView, request.getLoader(), listener);
        adView.setAdListener(new AdListener() {
            public boolean first = true;

            @Override
            public void onAdClosed() {
                // Closing the banner's overlay is reported as onAdReady with false, and opening it
                // is reported as a click.
                listener.onAdReady(ad, false);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {
                listener.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded() {
                // Only the first load is reported; later refreshes of the banner are ignored
                if (first) {
                    List<Ad2> ads = new LinkedList<>();
                    ads.add(ad);
                    listener.onAdsLoaded(ads);
                    first = false;
                }

            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequestCustomizer requestCustomizer = ServiceLocator.get(AdRequestCustomizer.class);
        if(requestCustomizer != null) {
            requestCustomizer.customize(builder, request);
        }
        // The load is asynchronous, and its results arrive only through the AdListener installed
        // above.
        adView.loadAd(builder.build());
    }
}
