// Stand-in of Pangle (PAG) SDK: app open ad (shown over the given Activity).
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGAppOpenAd extends StandIn<PAGAppOpenAdInteractionListener> {
    PAGAppOpenAd(String id) { super(id); }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener l) {
        StandIn.load(l, () -> new PAGAppOpenAd(placementId));
    }

    public void show(Activity activity) {
        if (showFullScreen(activity, "app open")) {
        }
    }
}
