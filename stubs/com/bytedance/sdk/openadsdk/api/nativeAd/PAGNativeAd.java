// Stand-in of Pangle (PAG) SDK: native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.api.StandIn;
import java.util.List;

public class PAGNativeAd extends StandIn<PAGNativeAdInteractionListener> {
    private final PAGNativeAdData data;

    PAGNativeAd(String id) {
        super(id);
        data = new PAGNativeAdData(id);
    }

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener l) {
        StandIn.load(l, () -> new PAGNativeAd(placementId));
    }

    public PAGNativeAdData getNativeAdData() { return data; }

    /** Registers the views: a click on one is a click; the ad counts as shown at once. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener l) {
        listener = l;
        View.OnClickListener click = v -> { if (listener != null) listener.onAdClicked(); };
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(click);
        if (dislikeView != null) dislikeView.setOnClickListener(v -> { if (listener != null) listener.onAdDismissed(); });
        if (l != null) l.onAdShowed();
    }
}
