package app.globe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobeFlutterNativeViewTest {

    @Test
    public void theGlobeIsCreatedAndTellsDartWhenItTurnsPastALongitude() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            StartSession session = new StartSession(System.out);
            String created = session.handle("call flutter/platform_views create {\"id\":3,\"viewType\":\"com.selbelix.globe.GlobeViewType\","
                    + "\"params\":{\"latitude\":21.4,\"longitude\":39.8,\"mode\":1}}");
            assertEquals("result null\n  RotatingMapView", created);
            assertEquals("result null", session.handle("call com.selbelix.globe addPlacement {\"viewId\":3,\"coordinate\":{\"latitude\":21.4,\"longitude\":39.8}}"));
            assertEquals("error view_not_found view not found", session.handle("call com.selbelix.globe stopEarthRotation {\"viewId\":4}"));
            // 36 s a turn is 10 degrees a second: 35.0 is passed once within the first second.
            assertEquals("result null", session.handle("call com.selbelix.globe autoEarthRotation {\"viewId\":3,\"duration\":36.0,\"targetLongitudes\":[35.0]}"));
            session.handle("wait 2");
            assertEquals(seen.toString(), 1, count(seen.toString(), "-> dart com.selbelix.globe autoEarthRotationCallback {\"viewId\":3,\"longitude\":35.0}"));
            assertEquals("result null", session.handle("call com.selbelix.globe stopEarthRotation {\"viewId\":3}"));
            // 24 s a day is an hour a second: three hours on is passed once within four seconds.
            session.handle("call com.selbelix.globe setSunTime {\"viewId\":3,\"dateTime\":1765872000000}");
            session.handle("call com.selbelix.globe autoSunTimeRotation {\"viewId\":3,\"duration\":24.0,\"targetTimes\":[1765882800000]}");
            session.handle("wait 4");
            assertEquals(seen.toString(), 1, count(seen.toString(), "-> dart com.selbelix.globe autoSunTimeRotationCallback {\"viewId\":3,\"dateTime\":1765882800000}"));
        } finally {
            System.setOut(stdout);
        }
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
