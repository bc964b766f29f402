/*
 * Loads an AdMob interstitial for a mediation request, or sends certain networks to a native ad
 * shown full screen. After the optional interception check, it prefers the current Activity from
 * the ActivityProvider as the load context. It then calls InterstitialAd.load with a request that
 * the optional AdRequestCustomizer may adjust. On success it wraps the ad in AdMobInterstitialAd,
 * bridges its full-screen callbacks to the mediator's AdLoadListener and delivers a one-element
 * list through onAdsLoaded. Load failures pass the SDK's error code and message through unchanged.
 */
package app.admob.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import app.ad.mediator.request.AdLogger;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.autoclose.ActivityProvider;
import app.ad.autoclose.AdConfigParser;
import app.ad.autoclose.AdShowReporter;
import app.admob.request.AdRequestCustomizer;
import app.admob.request.InterceptChecker;
import app.core.base.ServiceLocator;

public class AdMobInterstitialAdapter implements AdLoader2 {

    /**
     * May be null; then the caller's context is used for loading, and null is handed to each
     * AdMobInterstitialAd.
     */
    public final ActivityProvider activityProvider;

    public AdMobInterstitialAdapter(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener listener) {
        InterceptChecker interceptChecker = ServiceLocator.get(InterceptChecker.class);
        if (interceptChecker != null && interceptChecker.isIntercepted()) {
            // Blocked requests are handled the same way as in the banner adapter: an error plus
            // onError with the request type, and no SDK call.
            listener.onAdError(15, "ad intercepted");
            listener.onError(request.getType());
            return;
        }
        // Some networks are served as a native ad shown full screen instead of a real interstitial
        if (AdConfigParser.isFakeFullAd(request.getNetwork())) {
            // The fake path does its own reporting to the listener, and returning here keeps the
            // interstitial SDK from also loading.
            new FakeAdmobInterstitialAd(context, request, listener).loadAd();
            return;
        }
        Activity activity = null;
        if (activityProvider != null) {
            activity = activityProvider.getActivity();
        }
        // Falls back to the passed context when there is no provider or no current activity;
        // reassigning the parameter affects only the load call below.
        if (activity != null) {
            context = activity;
        }
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdLogger.logLong("AdMobInterstitialAdapter", "onAdLoaded: ");
                // Read when the ad arrives, so the wrapper gets the ConfigHolder the request holds
                // at that moment.
                ConfigHolder configHolder = request.getLoader();
                AdMobInterstitialAd ad = new AdMobInterstitialAd(interstitialAd, configHolder, activityProvider);
                // The callback is installed before the ad is handed to the mediator, so a show
                // started right after onAdsLoaded already has its events bridged.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdLogger.logLong("AdMobInterstitialAdapter", "onAdDismissedFullScreenContent: ");
                        listener.onAdReady(ad, false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AdLogger.logLong("AdMobInterstitialAdapter", "onAdFailedToShowFullScreenContent: ");
                        // A failed show is reported to AdShowReporter and then ends with the same
                        // onAdReady(ad, false) call as a dismissal.
                        AdShowReporter.INSTANCE.reportShowFailure(ad.getFormat(), adError);
                        listener.onAdReady(ad, false);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdLogger.logLong("AdMobInterstitialAdapter", "onAdShowedFullScreenContent: ");
                        // Showing is reported through onAdClosed, matching how the banner wrapper
                        // reports its first render.
                        listener.onAdClosed(ad);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLogger.logLong("AdMobInterstitialAdapter", "onAdClicked: ");
                        listener.onAdClicked(ad);
                    }
                });
                List<Ad2> ads = new ArrayList<>();
                ads.add(ad);
                listener.onAdsLoaded(ads);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdLogger.logLong("AdMobInterstitialAdapter", "onAdFailedToLoad: " + loadAdError);
                listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
            }
        };
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequestCustomizer requestCustomizer = ServiceLocator.get(AdRequestCustomizer.class);
        if(requestCustomizer != null) {
            requestCustomizer.customize(builder, request);
        }
        // The call is asynchronous, and its results arrive only through adLoadCallback.
        InterstitialAd.load(context, request.getUnitId(),
                builder.build(), adLoadCallback);
    }
}
