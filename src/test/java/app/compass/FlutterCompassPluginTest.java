package app.compass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlutterCompassPluginTest {

    @Test
    public void sensorValuesBecomeCompassEvents() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(out, true));
        session.handle("sensor accelerometer");
        assertEquals("result false", session.handle("call flutter_compass isSensorAvailable"));

        session.handle("listen flutter_compass_stream");
        session.handle("sensor accelerometer 0 0 9.8");
        assertTrue(out.toString(), out.toString().contains("event flutter_compass_stream {\"type\":\"balance\",\"value\":[0.0,0.0,9.8"));
    }

    @Test
    public void aRotationVectorGivesAHeading() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(out, true));
        session.handle("sensor rotation");
        session.handle("listen flutter_compass_stream");
        // A quarter turn about the vertical axis: azimuth -90 degrees, a heading of 270.
        session.handle("sensor rotation 0 0 0.70710678 0.70710678");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"type\":\"rotation\",\"value\":([0-9.]+)\\}").matcher(out.toString());
        assertTrue(out.toString(), m.find());
        assertEquals(270.0, Double.parseDouble(m.group(1)), 0.01);
    }
}
