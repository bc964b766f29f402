// Stand-in of Google Mobile Ads (AdMob) SDK: the native ad loader.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder b;
    private boolean loading;

    private AdLoader(Builder b) { this.b = b; }

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        int fail = stub.ads.StandIn.failCode("admob");
        stub.ads.StandIn.post(() -> {
            loading = false;
            if (fail != 0) {
                if (b.listener != null) b.listener.onAdFailedToLoad(new LoadAdError(fail, "stand-in load failure", "com.google.android.gms.ads"));
                return;
            }
            NativeAd ad = new NativeAd.StandInNativeAd(b.unitId, b.listener);
            if (b.onLoaded != null) b.onLoaded.onNativeAdLoaded(ad);
            if (b.listener != null) b.listener.onAdLoaded();
        });
    }

    public static class Builder {
        final Context context;
        final String unitId;
        NativeAd.OnNativeAdLoadedListener onLoaded;
        AdListener listener;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { onLoaded = l; return this; }
        public Builder withAdListener(AdListener l) { listener = l; return this; }
        public Builder withNativeAdOptions(NativeAdOptions o) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
