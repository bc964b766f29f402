// Stand-in of Pangle (PAG) SDK: rewarded load listener.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener extends com.bytedance.sdk.openadsdk.api.PAGLoadListener<PAGRewardedAd> {}
