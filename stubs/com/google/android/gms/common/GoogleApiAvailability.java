// Stand-in for Google Play services' GoogleApiAvailability: answers from -Dstub.gms.available (default true).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return Boolean.parseBoolean(System.getProperty("stub.gms.available", "true"))
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
