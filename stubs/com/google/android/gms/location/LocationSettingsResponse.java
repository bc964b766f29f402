// Stand-in of com.google.android.gms.location.LocationSettingsResponse (Google Play services).
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
