// Stand-in of Google Mobile Ads (AdMob) SDK: the view that holds a native ad's views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headline, body, cta, icon, price, rating, store, advertiser;
    private MediaView media;

    public NativeAdView(Context context) { super(context); }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        for (View v : new View[]{headline, body, cta, icon, price, rating, store, advertiser, media}) track(v);
        if (ad != null) ad.recordImpression();
    }

    private void track(View v) {
        if (v != null && nativeAd != null) v.setOnClickListener(x -> nativeAd.performClick());
    }

    public NativeAd getNativeAd() { return nativeAd; }
    public void setMediaView(MediaView v) { media = v; track(v); }
    public MediaView getMediaView() { return media; }
    public void setHeadlineView(View v) { headline = v; track(v); }
    public View getHeadlineView() { return headline; }
    public void setBodyView(View v) { body = v; track(v); }
    public View getBodyView() { return body; }
    public void setCallToActionView(View v) { cta = v; track(v); }
    public View getCallToActionView() { return cta; }
    public void setIconView(View v) { icon = v; track(v); }
    public View getIconView() { return icon; }
    public void setPriceView(View v) { price = v; track(v); }
    public void setStarRatingView(View v) { rating = v; track(v); }
    public void setStoreView(View v) { store = v; track(v); }
    public void setAdvertiserView(View v) { advertiser = v; track(v); }
    public void destroy() { nativeAd = null; }
}
