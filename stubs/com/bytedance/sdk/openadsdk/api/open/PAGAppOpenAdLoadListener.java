// Stand-in of Pangle (PAG) SDK: app open load listener.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener extends com.bytedance.sdk.openadsdk.api.PAGLoadListener<PAGAppOpenAd> {}
