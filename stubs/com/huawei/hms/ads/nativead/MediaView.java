// Stand-in of Huawei HMS Ads SDK: native media view.
package com.huawei.hms.ads.nativead;

public class MediaView extends android.widget.FrameLayout {
    public MediaView(android.content.Context c) {
        super(c);
        addView(stub.ads.StandIn.placeholder(c, "HMS media"), new LayoutParams(-1, -1));
    }
    public void setMediaContent(NativeAd.MediaContent content) {}
}
