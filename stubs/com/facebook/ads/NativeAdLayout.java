// Stand-in of Facebook Audience Network SDK: the layout that holds a native ad.
package com.facebook.ads;

public class NativeAdLayout extends android.widget.FrameLayout {
    public NativeAdLayout(android.content.Context c) { super(c); }
}
