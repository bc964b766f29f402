// Stand-in of Google Mobile Ads (AdMob) SDK: load callback of full-screen ads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}

    /** Delivers a load on the main looper: the ad made by maker, or the error code set for "admob". */
    public static <T> void deliver(AdLoadCallback<T> cb, java.util.function.Supplier<T> maker) {
        int fail = stub.ads.StandIn.failCode("admob");
        stub.ads.StandIn.post(() -> {
            if (fail != 0) cb.onAdFailedToLoad(new LoadAdError(fail, "stand-in load failure", "com.google.android.gms.ads"));
            else cb.onAdLoaded(maker.get());
        });
    }
}
