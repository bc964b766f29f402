// Stand-in of Huawei HMS Ads SDK: interstitial ad (shown over an Activity).
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private AdListener listener;
    private boolean loaded, loading;
    private android.view.View overlay;

    public InterstitialAd(Context context) { this.context = context; }

    public void setAdId(String id) { adId = id; }
    public String getAdId() { return adId; }
    public void setAdListener(AdListener l) { listener = l; }
    public AdListener getAdListener() { return listener; }
    public boolean isLoaded() { return loaded; }
    public boolean isLoading() { return loading; }
    public android.view.View getShownView() { return overlay; }

    public void loadAd(AdParam param) {
        loading = true;
        StandIn.load(() -> { loading = false; loaded = true; if (listener != null) listener.onAdLoaded(); },
                code -> { loading = false; if (listener != null) listener.onAdFailed(code); });
    }

    public void show() { show(context instanceof Activity ? (Activity) context : null); }

    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        overlay = stub.ads.StandIn.showFullScreen(activity, "HMS interstitial " + adId,
                () -> { if (listener != null) { listener.onAdClicked(); listener.onAdLeave(); } },
                () -> { overlay = null; if (listener != null) listener.onAdClosed(); });
        if (overlay != null && listener != null) { listener.onAdOpened(); listener.onAdImpression(); }
    }
}
