// Stand-in of Pangle (PAG) SDK: app open interaction listener.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener extends com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener {}
