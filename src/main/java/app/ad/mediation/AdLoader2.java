/*
 * Contract for a loader that serves one placement. It starts loads, reports whether it is busy or
 * holds an ad, and exposes the current ad, all loaded ads and a cached ad paired with a long. It
 * also accepts a replacement placement along with its config version. Listeners for shown ads and
 * for click, close, error and loaded events are added separately.
 */
package app.ad.mediation;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;

import app.ad.mediator.provider.Ad2;

import kotlin.Pair;

import java.util.List;

public interface AdLoader2 {

    void loadAd();

    void addCallback(AdDeliveryListener listener);

    boolean isLoading();

    void addListener(AdLoadCallback listener);

    void updatePlacement(AdPlacement placement, String versionCode);

    Ad2 getCurrentAd();

    List<Ad2> getAdList();

    boolean isAdAvailable();

    boolean isLoaded(String source);

    Pair<Ad2, Long> getCachedAd();

    interface AdDeliveryListener {

        /** The ad was shown (its impression). */
        void onAdShown(Ad2 ad2);
    }

    interface AdLoadCallback {

        void onAdClicked(Ad2 ad2);

        /** The request was intercepted before loading; the argument names the placement. */
        void onAdRequestIntercept(String placementId);

        void onAdClosed(Ad2 ad2, boolean b);

        void onAdError(int i, String s);

        void onAdLoaded();
    }

}
