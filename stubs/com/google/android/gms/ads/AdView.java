// Stand-in of Google Mobile Ads (AdMob) SDK: the banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener l) { adListener = l; }
    public AdListener getAdListener() { return adListener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        int fail = stub.ads.StandIn.failCode("admob");
        stub.ads.StandIn.post(() -> {
            if (destroyed || adListener == null) return;
            if (fail != 0) {
                adListener.onAdFailedToLoad(new LoadAdError(fail, "stand-in load failure", "com.google.android.gms.ads"));
                return;
            }
            removeAllViews();
            android.widget.TextView ad = stub.ads.StandIn.placeholder(getContext(), "AdMob banner " + adUnitId);
            ad.setOnClickListener(v -> { adListener.onAdClicked(); adListener.onAdOpened(); });
            addView(ad, new LayoutParams(-1, -1));
            adListener.onAdLoaded();
            adListener.onAdImpression();
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() { destroyed = true; removeAllViews(); }
}
