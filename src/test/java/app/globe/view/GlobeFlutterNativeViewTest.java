package app.globe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.map.anim.RotatingMapView;
import app.start.StartSession;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GlobeFlutterNativeViewTest {

    @Test
    public void theGlobeIsCreatedAndTellsDartWhenItTurnsPastALongitude() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            StartSession session = new StartSession(System.out);
            View view = session.engine.getPlatformViewsController().createView(session.activity,
                    "com.selbelix.globe.GlobeViewType", 3, Map.of("latitude", 21.4, "longitude", 39.8, "mode", 1)).getView();
            assertTrue(view instanceof RotatingMapView);
            assertEquals(21.4, ((RotatingMapView) view).getViewport().getLatitude(), 0.001);

            assertEquals("result null", session.handle("call com.selbelix.globe addPlacement {\"viewId\":3,\"coordinate\":{\"latitude\":21.4,\"longitude\":39.8}}"));
            assertEquals("error view_not_found view not found", session.handle("call com.selbelix.globe stopEarthRotation {\"viewId\":4}"));
            // 36 s a turn is 10 degrees a second: 35.0 is passed within the first second. Frames come
            // one a clock step (Robolectric's unpaused choreographer would run the loop forever).
            ShadowChoreographer.setPaused(true);
            assertEquals("result null", session.handle("call com.selbelix.globe autoEarthRotation {\"viewId\":3,\"duration\":36.0,\"targetLongitudes\":[35.0]}"));
            for (int i = 0; i < 70; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertTrue(seen.toString(), seen.toString().contains(
                    "-> dart com.selbelix.globe autoEarthRotationCallback {\"viewId\":3,\"longitude\":35.0}"));
            assertEquals("result null", session.handle("call com.selbelix.globe stopEarthRotation {\"viewId\":3}"));
        } finally {
            ShadowChoreographer.setPaused(false);
            System.setOut(stdout);
        }
    }
}
