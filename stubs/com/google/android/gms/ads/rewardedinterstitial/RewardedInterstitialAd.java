// Stand-in of Google Mobile Ads (AdMob) SDK: rewarded interstitial ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd extends FullScreenAd {
    protected RewardedInterstitialAd(String unitId) { super(unitId, "rewarded interstitial"); }

    public static void load(Context context, String unitId, AdRequest request, RewardedInterstitialAdLoadCallback cb) {
        AdLoadCallback.deliver(cb, () -> new RewardedInterstitialAd(unitId) {});
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { showAd(activity, listener); }
}
