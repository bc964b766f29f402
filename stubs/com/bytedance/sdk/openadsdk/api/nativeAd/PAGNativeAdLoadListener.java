// Stand-in of Pangle (PAG) SDK: native load listener.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener extends com.bytedance.sdk.openadsdk.api.PAGLoadListener<PAGNativeAd> {}
