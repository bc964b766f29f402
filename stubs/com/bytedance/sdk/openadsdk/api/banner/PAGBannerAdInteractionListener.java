// Stand-in of Pangle (PAG) SDK: banner interaction listener.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener extends com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener {}
