// Stand-in for Huawei HMS Core's HuaweiApiAvailability: answers from -Dstub.hms.available (default false).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context, int minApkVersion) {
        return isHuaweiMobileServicesAvailable(context);
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return Boolean.parseBoolean(System.getProperty("stub.hms.available", "false"))
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
