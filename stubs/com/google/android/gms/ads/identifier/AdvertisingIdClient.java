// Stand-in of Google Mobile Ads (AdMob) SDK: the advertising id (a fixed one: no Play services here).
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(System.getProperty("stub.gaid", "00000000-0000-0000-0000-000000000000"), false);
    }

    public static final class Info {
        private final String id;
        private final boolean limited;
        public Info(String id, boolean limited) { this.id = id; this.limited = limited; }
        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limited; }
    }
}
