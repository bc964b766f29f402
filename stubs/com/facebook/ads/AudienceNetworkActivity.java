// Stand-in of Facebook Audience Network SDK: the activity that shows full-screen ads.
package com.facebook.ads;

public class AudienceNetworkActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle b) {
        super.onCreate(b);
        setContentView(stub.ads.StandIn.placeholder(this, "Audience Network ad"));
    }
}
