// Stand-in of com.google.android.gms.location.FusedLocationProviderClient (Google Play services):
// answers from the device's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

@SuppressLint("MissingPermission")
public final class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of any provider, or null. */
    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return Task.forResult(best);
        } catch (SecurityException e) {
            return Task.forException(e);
        }
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (token != null && token.isCancellationRequested()) {
            return Task.forException(new IllegalStateException("cancelled"));
        }
        return getLastLocation();
    }
}
