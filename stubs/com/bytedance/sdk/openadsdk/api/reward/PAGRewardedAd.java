// Stand-in of Pangle (PAG) SDK: rewarded ad (shown over the given Activity).
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGRewardedAd extends StandIn<PAGRewardedAdInteractionListener> {
    PAGRewardedAd(String id) { super(id); }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener l) {
        StandIn.load(l, () -> new PAGRewardedAd(placementId));
    }

    public void show(Activity activity) {
        if (showFullScreen(activity, "rewarded")) {
            if (listener != null) listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
        }
    }
}
