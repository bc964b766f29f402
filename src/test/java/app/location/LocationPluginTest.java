package app.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    private static StartSession startWithLocation(boolean gms) {
        System.setProperty("stub.gms.available", String.valueOf(gms));
        StartSession session = new StartSession(System.out);
        LocationManager lm = (LocationManager) session.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.4225);
        fix.setLongitude(39.8262);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).simulateLocation(fix);
        return session;
    }

    @Test
    public void getLocationAnswersTheDeviceLocationThroughPlayServices() {
        StartSession session = startWithLocation(true);
        assertEquals("result {\"latitude\":21.4225,\"longitude\":39.8262}", session.handle("call feature_location getLocation"));
        assertEquals("result true", session.handle("call feature_location isServiceEnabled"));
    }

    @Test
    public void getLocationAnswersThroughThePlatformAdapterWithoutPlayServices() {
        StartSession session = startWithLocation(false);
        LocationManager lm = (LocationManager) session.app.getSystemService(Context.LOCATION_SERVICE);
        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(21.4225);
        next.setLongitude(39.8262);
        // The platform adapter answers with the next fix after its request.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> shadowOf(lm).simulateLocation(next));
        String answer = session.handle("call feature_location getLocation");
        assertTrue(answer, answer.startsWith("result {\"latitude\":21.4225"));
    }

    @Test
    public void permissionStatusFollowsTheGrant() {
        StartSession session = startWithLocation(true);
        shadowOf(session.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("result 2", session.handle("call feature_location checkPermissionStatus"));
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("result 0", session.handle("call feature_location checkPermissionStatus"));
    }

    @Test
    public void getAddressWithoutAMatchIsAnErrorAndWithoutCoordinatesNull() {
        StartSession session = startWithLocation(true);
        assertEquals("error Geocoder return null null", session.handle("call feature_location getAddress {\"latitude\":1.5,\"longitude\":2.5}"));
        assertEquals("result null", session.handle("call feature_location getAddress {\"latitude\":1}"));
    }
}
