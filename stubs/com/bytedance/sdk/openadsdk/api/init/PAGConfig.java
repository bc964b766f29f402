// Stand-in of Pangle (PAG) SDK: SDK settings.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private final String appId;
    private final boolean debug;

    private PAGConfig(Builder b) { appId = b.appId; debug = b.debug; }

    public String getAppId() { return appId; }
    public boolean isDebugLog() { return debug; }

    public static final class Builder {
        String appId;
        boolean debug;
        public Builder appId(String id) { appId = id; return this; }
        public Builder appIcon(int icon) { return this; }
        public Builder debugLog(boolean d) { debug = d; return this; }
        public Builder supportMultiProcess(boolean b) { return this; }
        public Builder setGDPRConsent(int c) { return this; }
        public Builder setChildDirected(int c) { return this; }
        public Builder setDoNotSell(int c) { return this; }
        public PAGConfig build() { return new PAGConfig(this); }
    }
}
