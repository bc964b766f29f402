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
}
