// Stand-in for the Adjust SDK (v4): once started with an app token, the attribution is the one the
// settings give (-Dstub.adjust.network, -Dstub.adjust.campaign, -Dstub.adjust.tracker); without a
// network there is none yet. The listener is told once, at start.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        AdjustAttribution attribution = getAttribution();
        if (attribution != null && config.listener != null) {
            config.listener.onAttributionChanged(attribution);
        }
    }

    public static AdjustAttribution getAttribution() {
        String network = System.getProperty("stub.adjust.network");
        if (config == null || config.appToken == null || config.appToken.isEmpty() || network == null) {
            return null;
        }
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.campaign = System.getProperty("stub.adjust.campaign");
        attribution.trackerName = System.getProperty("stub.adjust.tracker");
        return attribution;
    }

    public static void onResume() { resumed = true; }

    public static void onPause() { resumed = false; }
}
