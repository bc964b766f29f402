// Stand-in of Pangle (PAG) SDK: the activity that shows full-screen ads.
package com.bytedance.sdk.openadsdk.activity;

public class TTFullScreenVideoActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle b) {
        super.onCreate(b);
        setContentView(stub.ads.StandIn.placeholder(this, "Pangle ad"));
    }
}
