// Stand-in of Google Mobile Ads (AdMob) SDK: an ad request.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    private final List<String> keywords;
    private final String contentUrl;
    private final java.util.Map<Class<?>, Bundle> extras;

    private AdRequest(Builder b) {
        keywords = b.keywords;
        contentUrl = b.contentUrl;
        extras = b.extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) { return extras.get(adapter); }

    public List<String> getKeywords() { return keywords; }
    public String getContentUrl() { return contentUrl; }

    public static class Builder {
        private final List<String> keywords = new ArrayList<>();
        private String contentUrl;
        private final java.util.Map<Class<?>, Bundle> extras = new java.util.HashMap<>();
        public Builder addKeyword(String k) { keywords.add(k); return this; }
        public Builder setContentUrl(String url) { contentUrl = url; return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle b) { extras.put(adapter, b); return this; }
        public Builder setRequestAgent(String agent) { return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
