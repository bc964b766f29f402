package app.start;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's geocoder (Robolectric's Geocoder shadow answers only what is set on
 * one Geocoder instance, and the app makes a new one for each lookup): answers the addresses that
 * the start's `location` command set within 1 km of the asked point, newest first. Declared in
 * robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceShadowGeocoder {
    /** The addresses of each test's Application (Robolectric resets no static state of a declared shadow). */
    private static final Map<Application, List<Address>> ADDRESSES = new WeakHashMap<>();

    static synchronized List<Address> addresses() {
        return ADDRESSES.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        float[] distance = new float[1];
        for (Address a : addresses()) {
            Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), distance);
            if (distance[0] <= 1000 && found.size() < maxResults) found.add(a);
        }
        return found;
    }
}
