// Stand-in of Google Mobile Ads (AdMob) SDK: shared part of the stand-in full-screen ads (not an SDK class).
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final String label;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private View overlay;

    protected FullScreenAd(String adUnitId, String label) {
        this.adUnitId = adUnitId;
        this.label = label;
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    /** The placeholder being shown, or null. */
    public View getShownView() { return overlay; }

    protected void showAd(Activity activity, OnUserEarnedRewardListener reward) {
        FullScreenContentCallback cb = callback;
        overlay = stub.ads.StandIn.showFullScreen(activity, "AdMob " + label + " " + adUnitId,
                () -> { if (callback != null) callback.onAdClicked(); },
                () -> { overlay = null; if (callback != null) callback.onAdDismissedFullScreenContent(); });
        if (overlay == null) {
            if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(1, "no activity to show in", "com.google.android.gms.ads"));
            return;
        }
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
        if (reward != null) reward.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem() {
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        });
    }
}
