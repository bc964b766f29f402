// Stand-in of Pangle (PAG) SDK: interstitial request.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest extends com.bytedance.sdk.openadsdk.api.PAGRequest {}
