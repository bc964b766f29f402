package com.dorvirio.android_service.keepalive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.start.StartSession;
import com.dorvirio.android_service.one_pixel_activity.ScreenActivity;
import com.dorvirio.android_service.service.ExecutionService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeepAliveHelperTest {

    @Test
    public void screenOffShowsTheOnePixelActivityAndScreenOnFinishesIt() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(printed, true));
        AndroidKeepAliveHelper.registerScreenReceiver(session.app);

        session.handle("broadcast android.intent.action.SCREEN_OFF");
        assertTrue(printed.toString(), printed.toString().contains("-> started " + ScreenActivity.class.getName()));

        session.handle("broadcast android.intent.action.SCREEN_ON");
        assertTrue(printed.toString(), printed.toString().contains("-> finished " + ScreenActivity.class.getName()));
    }

    @Test
    public void launchStartsTheExecutionService() {
        StartSession session = new StartSession(System.out);
        AndroidKeepAliveHelper.launchAfterDelay(session.app, 0L, false);
        StartSession.idle();
        assertNotNull(ExecutionService.getInstance());
    }
}
