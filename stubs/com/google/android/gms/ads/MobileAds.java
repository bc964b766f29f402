// Stand-in of Google Mobile Ads (AdMob) SDK: SDK start.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static float volume = 1f;
    private static boolean muted;

    public static void initialize(Context context) { initialize(context, null); }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        AdapterStatus ready = new AdapterStatus() {
            public State getInitializationState() { return State.READY; }
            public String getDescription() { return "stand-in"; }
            public int getLatency() { return 0; }
        };
        Map<String, AdapterStatus> map = Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready);
        stub.ads.StandIn.post(() -> listener.onInitializationComplete(() -> map));
    }

    public static void setAppVolume(float v) { volume = v; }
    public static float getAppVolume() { return volume; }
    public static void setAppMuted(boolean m) { muted = m; }
}
