// Stand-in of Pangle (PAG) SDK: banner ad.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGBannerAd extends StandIn<PAGBannerAdInteractionListener> {
    private View view;

    PAGBannerAd(String id) { super(id); }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener l) {
        StandIn.load(l, () -> new PAGBannerAd(placementId));
    }

    /** The banner's view; shown once it is attached to a window. */
    public View getBannerView() {
        if (view == null) {
            android.widget.TextView v = stub.ads.StandIn.placeholder(com.bytedance.sdk.openadsdk.api.init.PAGSdk.context(), "Pangle banner " + placementId);
            v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(); });
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View x) { if (listener != null) listener.onAdShowed(); }
                public void onViewDetachedFromWindow(View x) {}
            });
            view = v;
        }
        return view;
    }

    public void destroy() {
        view = null;
    }
}
