package app.start;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's device-state commands (see the README): permissions, the device's location and
 * the address Geocoder gives for it, sensors with their values, and its network, through Robolectric's shadows.
 */
final class DeviceState {

    private DeviceState() {
    }

    /** grant PERMISSION... | deny PERMISSION... | location LAT LNG [JSON address] | sensor TYPE [VALUE...] | network off|on */
    static String command(String line) {
        String[] words = line.split("\\s+");
        Application app = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "grant":
            case "deny": {
                boolean grant = words[0].equals("grant");
                String[] permissions = new String[words.length - 1];
                for (int i = 1; i < words.length; i++) {
                    permissions[i - 1] = words[i].contains(".") ? words[i] : "android.permission." + words[i];
                }
                if (grant) shadowOf(app).grantPermissions(permissions);
                else shadowOf(app).denyPermissions(permissions);
                return (grant ? "granted " : "denied ") + String.join(" ", permissions);
            }
            case "location":
                return location(app, line.split("\\s+", 4));
            case "sensor":
                return sensor(app, words);
            case "network":
                return DeviceShadowConnectivityManager.command(app, words.length > 1 ? words[1] : "");
            default:
                return "unknown command: " + words[0];
        }
    }

    /** The GPS and network providers are on and have the fix (listeners waiting for one get it); the JSON is Geocoder's address for it. */
    private static String location(Application app, String[] words) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(words[1]));
            fix.setLongitude(Double.parseDouble(words[2]));
            fix.setAccuracy(10f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
            shadowOf(lm).simulateLocation(fix);
        }
        if (words.length < 4) return "location " + words[1] + "," + words[2];
        JSONObject json;
        try {
            json = new JSONObject(words[3]);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not JSON: " + words[3]);
        }
        Address address = new Address(Locale.getDefault());
        address.setLatitude(Double.parseDouble(words[1]));
        address.setLongitude(Double.parseDouble(words[2]));
        address.setCountryName(json.optString("country", null));
        address.setCountryCode(json.optString("code", null));
        address.setLocality(json.optString("city", null));
        address.setSubLocality(json.optString("sub_city", null));
        DeviceShadowGeocoder.addresses().add(0, address);
        return "location " + words[1] + "," + words[2] + " address " + json;
    }

    /** Adds the sensor if the device has none of the type, and sends the values given (accuracy high) to its listeners. */
    private static String sensor(Application app, String[] words) {
        int type;
        switch (words[1]) {
            case "rotation":
                type = Sensor.TYPE_ROTATION_VECTOR;
                break;
            case "accelerometer":
                type = Sensor.TYPE_ACCELEROMETER;
                break;
            case "magnetic":
                type = Sensor.TYPE_MAGNETIC_FIELD;
                break;
            default:
                return "unknown sensor: " + words[1] + " (rotation, accelerometer, magnetic)";
        }
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor sensor = sm.getDefaultSensor(type);
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(type);
            shadow.addSensor(sensor);
        }
        if (words.length == 2) return "sensor " + words[1] + " added";
        float[] values = new float[words.length - 2];
        for (int i = 2; i < words.length; i++) values[i - 2] = Float.parseFloat(words[i]);
        int listeners = 0;
        for (SensorEventListener l : shadow.getListeners()) if (shadow.hasListener(l, sensor)) listeners++;
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        return "sensor " + words[1] + " " + Arrays.toString(values) + " to " + listeners + " listener(s)";
    }
}
