// Stand-in of Pangle (PAG) SDK: rewarded request.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest extends com.bytedance.sdk.openadsdk.api.PAGRequest {}
