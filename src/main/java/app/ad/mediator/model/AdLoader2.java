/*
 * Loads an ad for a request and reports readiness, clicks, closing, errors and batches of loaded
 * ads through the listener.
 */
package app.ad.mediator.model;

import android.content.Context;

import app.ad.mediator.provider.Ad2;

import java.util.List;

public interface AdLoader2 {
    void load(Context context, AdRequest2 request, AdLoadListener callback);

    interface AdLoadListener {
        void onAdReady(Ad2 ad, boolean isCache);

        void onAdClicked(Ad2 ad);

        void onAdClosed(Ad2 ad);

        void onAdError(int errorCode, String msg);

        void onAdsLoaded(List<Ad2> ads);

        void onError(String msg);
    }
}
