// Stand-in of Google Mobile Ads (AdMob) SDK: native ad options.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;
    private final int adChoicesPlacement;

    private NativeAdOptions(int p) { adChoicesPlacement = p; }

    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    public static final class Builder {
        private int placement = ADCHOICES_TOP_RIGHT;
        public Builder setAdChoicesPlacement(int p) { placement = p; return this; }
        public Builder setMediaAspectRatio(int r) { return this; }
        public Builder setReturnUrlsForImageAssets(boolean b) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(placement); }
    }
}
