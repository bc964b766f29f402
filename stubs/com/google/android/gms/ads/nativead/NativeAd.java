// Stand-in of Google Mobile Ads (AdMob) SDK: native ad.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract Image getIcon();
    public abstract Double getStarRating();
    public abstract String getPrice();
    public abstract String getStore();
    public abstract String getAdvertiser();
    public abstract ResponseInfo getResponseInfo();
    public abstract void destroy();

    /** Called by NativeAdView when its views are tapped. */
    abstract void performClick();

    /** Called by NativeAdView when the ad is bound and shown. */
    abstract void recordImpression();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
        public double getScale() { return 1; }
    }

    /** The stand-in's one native ad (not an SDK class). */
    public static final class StandInNativeAd extends NativeAd {
        private final String unitId;
        private final AdListener listener;
        private final ResponseInfo info = new ResponseInfo();
        private boolean impressed;

        public StandInNativeAd(String unitId, AdListener listener) {
            this.unitId = unitId;
            this.listener = listener;
        }

        public String getHeadline() { return "AdMob native " + unitId; }
        public String getBody() { return "Stand-in native ad"; }
        public String getCallToAction() { return "Open"; }
        public Image getIcon() {
            return new Image() {
                public Drawable getDrawable() { return new ColorDrawable(Color.BLUE); }
                public Uri getUri() { return Uri.parse("https://example.invalid/icon.png"); }
            };
        }
        public Double getStarRating() { return 4.5; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
        public String getAdvertiser() { return "Stand-in"; }
        public ResponseInfo getResponseInfo() { return info; }
        public void destroy() {}

        void performClick() {
            if (listener != null) { listener.onAdClicked(); listener.onAdOpened(); }
        }

        void recordImpression() {
            if (!impressed && listener != null) { impressed = true; listener.onAdImpression(); }
        }
    }
}
