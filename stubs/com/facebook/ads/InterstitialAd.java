// Stand-in of Facebook Audience Network SDK: interstitial ad (shown over the Activity it was made with, or in its own activity).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd {
    private android.view.View overlay;

    public InterstitialAd(Context context, String placementId) { super(context, placementId); }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() { return new InterstitialAdLoadConfigBuilder(); }
    public void loadAd(InterstitialLoadAdConfig config) { loadAd(); }

    /** The placeholder being shown, or null. */
    public android.view.View getShownView() { return overlay; }

    public boolean show() {
        if (!isAdLoaded()) return false;
        InterstitialAdListener l = (InterstitialAdListener) listener;
        overlay = present("Audience Network interstitial",
                () -> { if (l != null) l.onAdClicked(this); },
                () -> { overlay = null; destroy(); if (l != null) l.onInterstitialDismissed(this); },
                () -> { if (l != null) { l.onInterstitialDisplayed(this); l.onLoggingImpression(this); } });
        return overlay != null;
    }

    public interface InterstitialLoadAdConfig {}

    public class InterstitialAdLoadConfigBuilder implements InterstitialLoadAdConfig {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener l) { listener = l; return this; }
        public InterstitialAdLoadConfigBuilder withBid(String b) { return this; }
        public InterstitialLoadAdConfig build() { return this; }
    }
}
