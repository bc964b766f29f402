// Stand-in of Facebook Audience Network SDK: the AdChoices view.
package com.facebook.ads;

public class AdOptionsView extends android.widget.FrameLayout {
    public AdOptionsView(android.content.Context c, StandInAd ad, NativeAdLayout layout) {
        super(c);
        addView(stub.ads.StandIn.placeholder(c, "i"));
    }
}
