package app.autotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.start.StartSession;
import com.dorvirio.android_auto_task.ui.GuideActivity;
import com.dorvirio.android_auto_task.ui.OnTopTipsActivity;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
        StartSession session = new StartSession(System.out);
        AtomicReference<Object> answer = new AtomicReference<>();
        session.engine.getDartExecutor().dispatchMethodCall("android_auto_task", "showGuidePage",
                Map.of("from", "home", "localeName", "en"), new MethodChannel.Result() {
                    public void success(Object result) { answer.set(result); }
                    public void error(String code, String message, Object details) { answer.set(code); }
                    public void notImplemented() { answer.set("notImplemented"); }
                });
        StartSession.idle();
        ShadowActivity.IntentForResult guide = shadowOf(session.activity).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(1000, guide.requestCode);
        String shown = session.handle("open " + GuideActivity.class.getName() + " {\"from\":\"home\"}");
        assertTrue(shown, shown.contains("TextView #titleText \"Allow two permissions\""));

        shadowOf(session.activity).receiveResult(guide.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, answer.get());
    }
}
