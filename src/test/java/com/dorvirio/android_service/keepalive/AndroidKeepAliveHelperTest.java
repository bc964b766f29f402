package com.dorvirio.android_service.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.start.StartSession;
import com.dorvirio.android_service.one_pixel_activity.ScreenActivity;
import com.dorvirio.android_service.service.ExecutionService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeepAliveHelperTest {

    @Test
    public void screenOffShowsTheOnePixelActivityAndScreenOnFinishesIt() {
        StartSession session = new StartSession(System.out);
        AndroidKeepAliveHelper.registerScreenReceiver(session.app);

        session.handle("broadcast android.intent.action.SCREEN_OFF");
        Intent started = shadowOf(session.app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        ScreenActivity pixel = Robolectric.buildActivity(ScreenActivity.class, started).setup().get();

        session.handle("broadcast android.intent.action.SCREEN_ON");
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void launchStartsTheExecutionService() {
        StartSession session = new StartSession(System.out);
        AndroidKeepAliveHelper.launchAfterDelay(session.app, 0L, false);
        StartSession.idle();
        assertNotNull(ExecutionService.getInstance());
    }
}
