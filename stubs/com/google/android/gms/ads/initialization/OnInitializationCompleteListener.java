// Stand-in of Google Mobile Ads (AdMob) SDK: start listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
