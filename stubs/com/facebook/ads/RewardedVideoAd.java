// Stand-in of Facebook Audience Network SDK: rewarded video ad (shown over the Activity it was made with, or in its own activity).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd {
    private android.view.View overlay;

    public RewardedVideoAd(Context context, String placementId) { super(context, placementId); }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() { return new RewardedVideoAdLoadConfigBuilder(); }
    public void loadAd(RewardedVideoLoadAdConfig config) { loadAd(); }

    /** The placeholder being shown, or null. */
    public android.view.View getShownView() { return overlay; }

    public boolean show() {
        if (!isAdLoaded()) return false;
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        overlay = present("Audience Network rewarded video",
                () -> { if (l != null) l.onAdClicked(this); },
                () -> { overlay = null; destroy(); if (l != null) l.onRewardedVideoClosed(); },
                () -> { if (l != null) { l.onLoggingImpression(this); l.onRewardedVideoCompleted(); } });
        return overlay != null;
    }

    public interface RewardedVideoLoadAdConfig {}

    public class RewardedVideoAdLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener l) { listener = l; return this; }
        public RewardedVideoAdLoadConfigBuilder withBid(String b) { return this; }
        public RewardedVideoLoadAdConfig build() { return this; }
    }
}
