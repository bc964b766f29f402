package com.selbelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndAnswersThroughItsRegisteredPlugins() throws Exception {
        StartSession session = new StartSession(System.out);
        assertTrue(session.app instanceof HeiwalaApplication);
        assertTrue(session.handle("call library_base phone.getDiskSpace false").matches("result \\{\"total\":[1-9]\\d*,\"free\":[1-9]\\d*\\}"));
        assertEquals("result null", session.handle("call library_base vibrate.cancelVibrate"));
        // The requests carry activation's software id and the A/B bucket that its hash gives.
        java.util.regex.Matcher sent = java.util.regex.Pattern.compile("bucket=(\\d+)&.*&sid=([0-9a-f-]+)&")
                .matcher(session.handle("server received"));
        assertTrue(sent.find());
        assertEquals(Math.abs(sent.group(2).hashCode() % 100), Integer.parseInt(sent.group(1)));

        assertEquals("reply [\"" + TimeZone.getDefault().getID() + "\"]", session.handle("send dev.flutter.pigeon.MXShieldAreaHostApi.getDeviceTimeZone"));
        // An extra that JSON cannot carry: the image to crop is a Uri.
        File image = new File(session.app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(session.handle("open com.selbelix.live.ui.CropActivity {\"com.yalantis.ucrop.InputUri\":{\"$uri\":\"" + Uri.fromFile(image)
                + "\"},\"com.yalantis.ucrop.OutputUri\":{\"$uri\":\"" + Uri.fromFile(new File(image.getParent(), "out.jpg")) + "\"}}")
                .startsWith("opened com.selbelix.live.ui.CropActivity\n"));
        session.handle("click crop_button");
        assertTrue(new File(image.getParent(), "out.jpg").length() > 0);

        session.handle("open com.dorvirio.android_auto_task.ui.GuideActivity {\"from\":\"home\"}");
        assertTrue(session.handle("click closeButton").startsWith("clicked closeButton; shown " + MainActivity.class.getName()));
    }
}
