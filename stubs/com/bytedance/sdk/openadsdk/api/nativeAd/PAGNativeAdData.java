// Stand-in of Pangle (PAG) SDK: the content of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public class PAGNativeAdData {
    private final String placementId;
    PAGNativeAdData(String id) { placementId = id; }
    public String getTitle() { return "Pangle native " + placementId; }
    public String getDescription() { return "Stand-in native ad"; }
    public String getButtonText() { return "Open"; }
    public PAGImageItem getIcon() { return null; }
    public PAGMediaView getMediaView() {
        android.content.Context c = com.bytedance.sdk.openadsdk.api.init.PAGSdk.context();
        return c == null ? null : new PAGMediaView(c);
    }
    public View getAdLogoView() { return null; }
}
