// Stand-in of Huawei HMS Ads SDK: SDK start.
package com.huawei.hms.ads;

public final class HwAds {
    private static boolean initialized;
    public static void init(android.content.Context c) { initialized = true; }
    public static boolean isInitialized() { return initialized; }
    public static String getSDKVersion() { return "stand-in"; }
}
