package app.autotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import app.start.StartSession;
import com.dorvirio.android_auto_task.ui.GuideActivity;
import com.dorvirio.android_auto_task.ui.OnTopTipsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoTaskPluginTest {

    @Test
    public void statusAndOverlayRequest() throws Exception {
        StartSession session = new StartSession(System.out);
        assertEquals("result false", session.handle("call android_auto_task isPermissionListSuccess"));
        assertEquals("result false", session.handle("call android_auto_task hasAutoTask"));
        assertEquals("result false", session.handle("call android_auto_task allowRepeat"));

        assertEquals("result true", session.handle("call android_auto_task requestOverlayPermission"));
        // The settings page and the tips page above it (posted from a coroutine); Robolectric hands
        // the started pages on newest first, so the order read depends on when the coroutine ran.
        java.util.List<String> started = new java.util.ArrayList<>();
        for (int i = 0; i < 100 && started.size() < 2; i++) {
            StartSession.idle();
            Intent next = shadowOf(session.activity).getNextStartedActivity();
            if (next != null) started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
            else Thread.sleep(20);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, OnTopTipsActivity.class.getName())),
                new java.util.HashSet<>(started));
    }

    @Test
    public void showGuidePageIsAnsweredByTheGuidesResult() {
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        StartSession session = new StartSession(new java.io.PrintStream(printed, true));
        // The guide is started for a result (request code 1000); the call waits for it.
        assertEquals("no answer yet", session.handle("call android_auto_task showGuidePage {\"from\":\"home\",\"localeName\":\"en\"}"));
        assertTrue(printed.toString(), printed.toString().contains("-> started " + GuideActivity.class.getName() + "\n")
                && printed.toString().contains("TextView #titleText \"Allow two permissions\""));
        // Its close button closes it without a grant: the result reaches MainActivity, and the call answers false.
        session.handle("click closeButton");
        assertTrue(printed.toString(), printed.toString().contains("answer android_auto_task showGuidePage result false"));
    }
}
