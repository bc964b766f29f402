// Stand-in of Huawei HMS Ads SDK: the view that holds a native ad.
package com.huawei.hms.ads.nativead;

public class NativeView extends android.widget.FrameLayout {
    private NativeAd ad;
    private MediaView media;

    public NativeView(android.content.Context c) {
        super(c);
        setOnClickListener(v -> { if (ad != null && ad.listener != null) ad.listener.onAdClicked(); });
    }

    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
        if (ad != null) ad.shown();
    }

    public void setMediaView(MediaView v) { media = v; }
    public MediaView getMediaView() { return media; }
    public void setTitleView(android.view.View v) {}
    public void setDescriptionView(android.view.View v) {}
    public void setCallToActionView(android.view.View v) {}
    public void setIconView(android.view.View v) {}
    public void setPriceView(android.view.View v) {}
    public void setRatingView(android.view.View v) {}
    public void setAdSourceView(android.view.View v) {}
    public void destroy() { ad = null; }
}
