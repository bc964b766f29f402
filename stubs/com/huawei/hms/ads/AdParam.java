// Stand-in of Huawei HMS Ads SDK: ad request parameters.
package com.huawei.hms.ads;

public class AdParam {
    public static final class ErrorCode {
        public static final int INNER = 0;
        public static final int INVALID_REQUEST = 1;
        public static final int NETWORK_ERROR = 2;
        public static final int NO_AD = 3;
    }

    public static final class Builder {
        public Builder setAdContentClassification(String s) { return this; }
        public AdParam build() { return new AdParam(); }
    }
}
