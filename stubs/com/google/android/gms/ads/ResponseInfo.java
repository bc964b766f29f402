// Stand-in of Google Mobile Ads (AdMob) SDK: the info about which adapter served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";
    public String getMediationAdapterClassName() { return ADMOB; }
    public String getResponseId() { return "stub-" + Integer.toHexString(hashCode()); }
    @Override public String toString() { return "ResponseInfo{" + getMediationAdapterClassName() + "}"; }
}
