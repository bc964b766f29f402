// Stand-in of Huawei HMS Ads SDK: native ad loader.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandIn;

public class NativeAdLoader {
    private final Builder b;
    private boolean loading;

    private NativeAdLoader(Builder b) { this.b = b; }

    public boolean isLoading() { return loading; }

    public void loadAd(AdParam param) {
        loading = true;
        StandIn.load(() -> {
            loading = false;
            if (b.loaded != null) b.loaded.onNativeAdLoaded(new NativeAd(b.adId, b.listener));
            if (b.listener != null) b.listener.onAdLoaded();
        }, code -> { loading = false; if (b.listener != null) b.listener.onAdFailed(code); });
    }

    public static final class Builder {
        final String adId;
        NativeAd.NativeAdLoadedListener loaded;
        AdListener listener;

        public Builder(Context context, String adId) { this.adId = adId; }
        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener l) { loaded = l; return this; }
        public Builder setAdListener(AdListener l) { listener = l; return this; }
        public Builder setNativeAdOptions(NativeAdConfiguration c) { return this; }
        public NativeAdLoader build() { return new NativeAdLoader(this); }
    }
}
