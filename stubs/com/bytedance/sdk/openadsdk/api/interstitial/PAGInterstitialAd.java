// Stand-in of Pangle (PAG) SDK: interstitial ad (shown over the given Activity).
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGInterstitialAd extends StandIn<PAGInterstitialAdInteractionListener> {
    PAGInterstitialAd(String id) { super(id); }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener l) {
        StandIn.load(l, () -> new PAGInterstitialAd(placementId));
    }

    public void show(Activity activity) {
        if (showFullScreen(activity, "interstitial")) {
        }
    }
}
