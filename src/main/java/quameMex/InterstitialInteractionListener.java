/*
 * Relays interstitial interaction events from the Pangle SDK for one QuameMexAd to its mediation
 * callback, logging each with the request type. The ad's clicked and shown flags, reset by each
 * loadAd, let a click and a show be forwarded once per load, while dismissals pass through every
 * time.
 */
package quameMex;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;

import adapter.pangle.PangleAdapter;
import app.ad.mediator.model.AdLoader2.AdLoadListener;

public final class InterstitialInteractionListener implements PAGInterstitialAdInteractionListener {
    public final QuameMexAd ad;

    public InterstitialInteractionListener(QuameMexAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdClicked() {
        if (QuameMexAd.isClicked(ad)) {
            return;
        }
        // Set before logging and forwarding, so a repeated click from the SDK returns early above.
        QuameMexAd.setClicked(ad, true);
        PangleAdapter.Companion.log("ins ad, " + (ad.getAdRequest() == null ? null : ad.getAdRequest().getType()) +
            " ad " +
            "click");
        AdLoadListener listener = ad.getCallback();
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdDismissed() {
        // No flag guards this path, so every dismissal is logged and forwarded.
        PangleAdapter.Companion.log("ins ad, " + (ad.getAdRequest() == null ? null : ad.getAdRequest().getType()) +
            " ad " +
            "close");
        AdLoadListener listener = ad.getCallback();
        if (listener != null) {
            listener.onAdReady(ad, true);
        }
    }

    @Override
    public void onAdShowed() {
        if (QuameMexAd.isShown(ad)) {
            return;
        }
        QuameMexAd.setShown(ad, true);
        PangleAdapter.Companion.log("ins ad, " + (ad.getAdRequest() == null ? null : ad.getAdRequest().getType()) +
            " ad " +
            "show");
        AdLoadListener listener = ad.getCallback();
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }
}
