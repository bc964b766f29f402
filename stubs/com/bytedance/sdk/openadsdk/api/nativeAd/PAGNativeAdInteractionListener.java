// Stand-in of Pangle (PAG) SDK: native interaction listener.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdInteractionListener extends com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener {}
