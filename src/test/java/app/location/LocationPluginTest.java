package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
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
        session.handle("location 21.4225 39.8262 {\"country\":\"Saudi Arabia\",\"code\":\"SA\",\"city\":\"Mecca\"}");
        return session;
    }

    @After
    public void playServicesBackToDefault() {
        System.clearProperty("stub.gms.available");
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
        Location next = new Location(LocationManager.NETWORK_PROVIDER);
        next.setLatitude(21.4225);
        next.setLongitude(39.8262);
        // The platform adapter answers with the next fix after its request (of the network provider: coarse, low power).
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> shadowOf(lm).simulateLocation(next));
        String answer = session.handle("call feature_location getLocation");
        assertTrue(answer, answer.startsWith("result {\"latitude\":21.4225"));
    }

    @Test
    public void getLocationWithEveryProviderOffAnswersAnError() {
        StartSession session = startWithLocation(false);
        LocationManager lm = (LocationManager) session.app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
        String answer = session.handle("call feature_location getLocation");
        assertTrue(answer, answer.startsWith("error IllegalStateException"));
    }

    @Test
    public void permissionStatusFollowsTheGrant() {
        StartSession session = startWithLocation(true);
        session.handle("deny ACCESS_FINE_LOCATION");
        assertEquals("result 2", session.handle("call feature_location checkPermissionStatus"));
        session.handle("grant ACCESS_FINE_LOCATION");
        assertEquals("result 0", session.handle("call feature_location checkPermissionStatus"));
    }

    @Test
    public void getAddressAnswersTheAddressOfThePointOrAnErrorAndWithoutCoordinatesNull() {
        StartSession session = startWithLocation(true);
        assertEquals("result {\"country\":\"Saudi Arabia\",\"code\":\"SA\",\"city\":\"Mecca\",\"sub_city\":null}",
                session.handle("call feature_location getAddress {\"latitude\":21.4225,\"longitude\":39.8262}"));
        assertEquals("error Geocoder return null null", session.handle("call feature_location getAddress {\"latitude\":1.5,\"longitude\":2.5}"));
        assertEquals("result null", session.handle("call feature_location getAddress {\"latitude\":1}"));
    }
}
