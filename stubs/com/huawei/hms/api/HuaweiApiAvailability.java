// Stand-in of com.huawei.hms.api.HuaweiApiAvailability (HMS): present unless the setting
// stub.hms.available is false.
package com.huawei.hms.api;

import android.content.Context;

public final class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return Boolean.parseBoolean(System.getProperty("stub.hms.available", "true"))
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
