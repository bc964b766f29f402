// Stand-in of Facebook Audience Network SDK: the activity that shows full-screen ads.
package com.facebook.ads;

public class AudienceNetworkActivity extends android.app.Activity {
    /** The full-screen ad to show when it starts. */
    static java.util.function.Consumer<android.app.Activity> pending;

    @Override
    protected void onCreate(android.os.Bundle b) {
        super.onCreate(b);
        setContentView(stub.ads.StandIn.placeholder(this, "Audience Network ad"));
        java.util.function.Consumer<android.app.Activity> p = pending;
        pending = null;
        if (p != null) p.accept(this);
    }
}
