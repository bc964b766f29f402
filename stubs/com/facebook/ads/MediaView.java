// Stand-in of Facebook Audience Network SDK: native media view.
package com.facebook.ads;

public class MediaView extends android.widget.FrameLayout {
    public MediaView(android.content.Context c) {
        super(c);
        addView(stub.ads.StandIn.placeholder(c, "Audience Network media"), new LayoutParams(-1, -1));
    }
    public void destroy() { removeAllViews(); }
}
