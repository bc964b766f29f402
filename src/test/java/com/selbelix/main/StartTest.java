package com.selbelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndAnswersThroughItsRegisteredPlugins() {
        StartSession session = new StartSession(System.out);
        assertTrue(session.app instanceof HeiwalaApplication);
        assertTrue(session.handle("call library_base phone.getDiskSpace false").matches("result \\{\"total\":[1-9]\\d*,\"free\":[1-9]\\d*\\}"));
        assertEquals("result null", session.handle("call library_base vibrate.cancelVibrate"));
        // The requests carry activation's software id and the A/B bucket that its hash gives.
        java.util.regex.Matcher sent = java.util.regex.Pattern.compile("bucket=(\\d+)&.*&sid=([0-9a-f-]+)&")
                .matcher(session.handle("server received"));
        assertTrue(sent.find());
        assertEquals(Math.abs(sent.group(2).hashCode() % 100), Integer.parseInt(sent.group(1)));

        AtomicReference<Object> reply = new AtomicReference<>();
        session.engine.getDartExecutor().send("dev.flutter.pigeon.MXShieldAreaHostApi.getDeviceTimeZone", null, reply::set);
        assertEquals("[" + TimeZone.getDefault().getID() + "]", String.valueOf(reply.get()));

        session.handle("open com.dorvirio.android_auto_task.ui.GuideActivity {\"from\":\"home\"}");
        assertTrue(session.handle("click closeButton").startsWith("clicked closeButton; shown " + MainActivity.class.getName()));
    }
}
