// Stand-in of Google Mobile Ads (AdMob) SDK: rewarded ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd extends FullScreenAd {
    protected RewardedAd(String unitId) { super(unitId, "rewarded"); }

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback cb) {
        AdLoadCallback.deliver(cb, () -> new RewardedAd(unitId) {});
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { showAd(activity, listener); }
}
