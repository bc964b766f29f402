// Stand-in of Pangle (PAG) SDK: native request.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest extends com.bytedance.sdk.openadsdk.api.PAGRequest {}
