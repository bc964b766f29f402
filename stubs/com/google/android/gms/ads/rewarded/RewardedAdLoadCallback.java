// Stand-in of Google Mobile Ads (AdMob) SDK: rewarded load callback.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<RewardedAd> {}
