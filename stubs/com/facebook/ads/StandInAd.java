// Stand-in of Facebook Audience Network SDK: shared part of the stand-in ads (not an SDK class).
package com.facebook.ads;

import android.content.Context;

public abstract class StandInAd implements Ad {
    protected final Context context;
    protected final String placementId;
    protected AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    protected StandInAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
    public boolean isAdLoaded() { return loaded && !destroyed; }
    public boolean isAdInvalidated() { return destroyed; }
    public void destroy() { destroyed = true; loaded = false; }

    public void loadAd() {
        int fail = stub.ads.StandIn.failCode("facebook");
        stub.ads.StandIn.post(() -> {
            if (destroyed || listener == null) return;
            if (fail != 0) {
                listener.onError(self(), new AdError(fail, "stand-in load failure"));
                return;
            }
            loaded = true;
            onLoaded();
            listener.onAdLoaded(self());
        });
    }

    protected void onLoaded() {}

    /** The ad handed to the listener. */
    protected Ad self() { return this; }

}
