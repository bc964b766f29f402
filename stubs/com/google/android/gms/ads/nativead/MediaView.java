// Stand-in of Google Mobile Ads (AdMob) SDK: native media view.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(stub.ads.StandIn.placeholder(context, "AdMob media"), new LayoutParams(-1, -1));
    }
}
