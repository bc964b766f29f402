// Stand-in of Huawei HMS Ads SDK: native ad options.
package com.huawei.hms.ads.nativead;

public class NativeAdConfiguration {
    public interface ChoicesPosition {
        int TOP_LEFT = 0;
        int TOP_RIGHT = 1;
        int BOTTOM_RIGHT = 2;
        int BOTTOM_LEFT = 3;
        int INVISIBLE = 4;
    }

    public static final class Builder {
        public Builder setChoicesPosition(int p) { return this; }
        public Builder setMediaAspect(int a) { return this; }
        public Builder setRequestCustomDislikeThisAd(boolean b) { return this; }
        public Builder setRequestMultiImages(boolean b) { return this; }
        public NativeAdConfiguration build() { return new NativeAdConfiguration(); }
    }
}
