// Stand-in of Pangle (PAG) SDK: interstitial load listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener extends com.bytedance.sdk.openadsdk.api.PAGLoadListener<PAGInterstitialAd> {}
