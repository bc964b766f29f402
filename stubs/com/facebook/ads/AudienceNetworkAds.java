// Stand-in of Facebook Audience Network SDK: SDK start.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context c) { return initialized; }

    public static InitSettingsBuilder buildInitSettings(Context c) { return new InitSettingsBuilder(); }

    public interface InitListener { void onInitialized(InitResult result); }

    public interface InitResult {
        boolean isSuccess();
        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;
        public InitSettingsBuilder withInitListener(InitListener l) { listener = l; return this; }
        public InitSettingsBuilder withMediationService(String s) { return this; }
        public void initialize() {
            initialized = true;
            InitListener l = listener;
            if (l != null) stub.ads.StandIn.post(() -> l.onInitialized(new InitResult() {
                public boolean isSuccess() { return true; }
                public String getMessage() { return "stand-in initialized"; }
            }));
        }
    }
}
