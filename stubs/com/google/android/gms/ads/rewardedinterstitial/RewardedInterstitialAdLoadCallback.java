// Stand-in of Google Mobile Ads (AdMob) SDK: rewarded interstitial load callback.
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<RewardedInterstitialAd> {}
