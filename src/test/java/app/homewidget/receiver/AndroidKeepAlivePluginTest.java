package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeepAlivePluginTest {

    @Test
    public void brandAndBatteryState() {
        StartSession session = new StartSession(System.out);
        String channel = "call com.selbelix.plugins/android_keep_alive_plugin ";
        assertEquals("result \"" + Build.BRAND + "\"", session.handle(channel + "getBrand"));
        assertTrue(session.handle(channel + "isIgnoringBatteryOptimizations").startsWith("result "));
    }
}
