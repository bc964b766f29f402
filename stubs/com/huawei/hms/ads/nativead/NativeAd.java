// Stand-in of Huawei HMS Ads SDK: native ad.
package com.huawei.hms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.huawei.hms.ads.AdListener;

public class NativeAd {
    private final String adId;
    final AdListener listener;
    private boolean impressed;

    NativeAd(String adId, AdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public interface NativeAdLoadedListener { void onNativeAdLoaded(NativeAd ad); }

    public String getTitle() { return "HMS native " + adId; }
    public String getDescription() { return "Stand-in native ad"; }
    public String getCallToAction() { return "Open"; }
    public Image getIcon() { return new Image(); }
    public String getPrice() { return null; }
    public Double getRating() { return 4.0; }
    public String getAdSource() { return "Stand-in"; }
    public MediaContent getMediaContent() { return new MediaContent(); }
    public void destroy() {}

    void shown() {
        if (!impressed && listener != null) { impressed = true; listener.onAdImpression(); }
    }

    public static class Image {
        public Drawable getDrawable() { return new ColorDrawable(Color.RED); }
    }

    public static class MediaContent {
        public float getAspectRatio() { return 16f / 9; }
    }
}
