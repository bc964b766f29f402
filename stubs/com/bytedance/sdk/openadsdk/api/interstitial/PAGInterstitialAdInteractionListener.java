// Stand-in of Pangle (PAG) SDK: interstitial interaction listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener extends com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener {}
