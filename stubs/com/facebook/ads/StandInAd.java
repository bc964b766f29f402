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

    /**
     * Shows the placeholder over the Activity the ad was made with; made with another context, the
     * ad shows in its own AudienceNetworkActivity, as the SDK does. onShown runs once it shows.
     */
    protected android.view.View present(String label, Runnable onClick, Runnable onClose, Runnable onShown) {
        if (context instanceof android.app.Activity) {
            android.view.View overlay = stub.ads.StandIn.showFullScreen((android.app.Activity) context, label + " " + placementId, onClick, onClose);
            if (overlay != null) onShown.run();
            return overlay;
        }
        AudienceNetworkActivity.pending = a -> {
            if (stub.ads.StandIn.showFullScreen(a, label + " " + placementId, onClick, () -> { a.finish(); onClose.run(); }) != null) onShown.run();
        };
        context.startActivity(new android.content.Intent(context, AudienceNetworkActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        return new android.view.View(context);
    }
}
