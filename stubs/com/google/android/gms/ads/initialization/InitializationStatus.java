// Stand-in of Google Mobile Ads (AdMob) SDK: start state of all adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
    java.util.Map<String, AdapterStatus> getAdapterStatusMap();
}
