// Stand-in of Pangle (PAG) SDK: shared part of the stand-in ads (not an SDK class).
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.view.View;
import java.util.function.Supplier;

public abstract class StandIn<L extends PAGAdInteractionListener> {
    protected final String placementId;
    protected L listener;
    private View overlay;

    protected StandIn(String placementId) { this.placementId = placementId; }

    /** Posts a load: the ad made by maker, or the error code set for "pangle". */
    public static <T> void load(PAGLoadListener<T> l, Supplier<T> maker) {
        int code = stub.ads.StandIn.failCode("pangle");
        stub.ads.StandIn.post(() -> {
            if (l == null) return;
            if (code != 0) l.onError(code, "stand-in load failure");
            else l.onAdLoaded(maker.get());
        });
    }

    public void setAdInteractionListener(L l) { listener = l; }

    /** The placeholder being shown, or null. */
    public View getShownView() { return overlay; }

    protected boolean showFullScreen(Activity activity, String label) {
        overlay = stub.ads.StandIn.showFullScreen(activity, "Pangle " + label + " " + placementId,
                () -> { if (listener != null) listener.onAdClicked(); },
                () -> { overlay = null; if (listener != null) listener.onAdDismissed(); });
        if (overlay == null) return false;
        if (listener != null) listener.onAdShowed();
        return true;
    }
}
