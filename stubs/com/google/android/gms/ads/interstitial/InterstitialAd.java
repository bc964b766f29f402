// Stand-in of Google Mobile Ads (AdMob) SDK: interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    protected InterstitialAd(String unitId) { super(unitId, "interstitial"); }

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback cb) {
        AdLoadCallback.deliver(cb, () -> new InterstitialAd(unitId) {});
    }

    public void show(Activity activity) { showAd(activity, null); }
}
