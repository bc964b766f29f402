// Stand-in of Pangle (PAG) SDK: banner load listener.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener extends com.bytedance.sdk.openadsdk.api.PAGLoadListener<PAGBannerAd> {}
