// Stand-in of com.google.android.gms.location.LocationSettingsStatusCodes (Google Play services).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
