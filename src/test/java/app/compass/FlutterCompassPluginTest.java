package app.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlutterCompassPluginTest {

    @Test
    public void sensorValuesBecomeCompassEvents() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(out, true));
        SensorManager sm = (SensorManager) session.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        assertEquals("result false", session.handle("call flutter_compass isSensorAvailable"));

        session.handle("listen flutter_compass_stream");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        StartSession.idle();
        assertTrue(out.toString(), out.toString().contains("event flutter_compass_stream {\"type\":\"balance\",\"value\":[0.0,0.0,9.8"));
    }

    @Test
    public void aRotationVectorGivesAHeading() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(out, true));
        SensorManager sm = (SensorManager) session.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sm).addSensor(rotation);
        session.handle("listen flutter_compass_stream");
        // A quarter turn about the vertical axis: azimuth -90 degrees, a heading of 270.
        float h = (float) Math.sqrt(0.5);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setValues(new float[]{0f, 0f, h, h}).build());
        StartSession.idle();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"type\":\"rotation\",\"value\":([0-9.]+)\\}").matcher(out.toString());
        assertTrue(out.toString(), m.find());
        assertEquals(270.0, Double.parseDouble(m.group(1)), 0.01);
    }
}
