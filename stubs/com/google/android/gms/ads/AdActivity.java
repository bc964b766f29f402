// Stand-in of Google Mobile Ads (AdMob) SDK: the activity that shows full-screen ads.
package com.google.android.gms.ads;

public class AdActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle b) {
        super.onCreate(b);
        setContentView(stub.ads.StandIn.placeholder(this, "AdMob ad"));
    }
}
