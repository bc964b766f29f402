// Stand-in of Facebook Audience Network SDK: rewarded video ad (shown over the Activity it was made with).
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
        if (!isAdLoaded() || !(context instanceof android.app.Activity)) return false;
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        overlay = stub.ads.StandIn.showFullScreen((android.app.Activity) context, "Audience Network rewarded video " + placementId,
                () -> { if (l != null) l.onAdClicked(this); },
                () -> { overlay = null; destroy(); if (l != null) l.onRewardedVideoClosed(); });
        if (overlay == null) return false;
        if (l != null) { l.onLoggingImpression(this); l.onRewardedVideoCompleted(); }
        return true;
    }

    public interface RewardedVideoLoadAdConfig {}

    public class RewardedVideoAdLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener l) { listener = l; return this; }
        public RewardedVideoAdLoadConfigBuilder withBid(String b) { return this; }
        public RewardedVideoLoadAdConfig build() { return this; }
    }
}
