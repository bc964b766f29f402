// Stand-in of Pangle (PAG) SDK: native media view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGMediaView extends android.widget.FrameLayout {
    public PAGMediaView(android.content.Context c) {
        super(c);
        addView(stub.ads.StandIn.placeholder(c, "Pangle media"), new LayoutParams(-1, -1));
    }
}
