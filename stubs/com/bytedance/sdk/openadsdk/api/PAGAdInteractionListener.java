// Stand-in of Pangle (PAG) SDK: interaction listener.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();
    void onAdClicked();
    void onAdDismissed();
}
