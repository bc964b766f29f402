// Stand-in of Pangle (PAG) SDK: app open request.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest extends com.bytedance.sdk.openadsdk.api.PAGRequest {}
