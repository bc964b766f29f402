package ads.placement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app-open job: a launch after the first tries the app-open ad and reports the splash result. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {
    @Test
    public void relaunchReportsTheAppOpenResult() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        // The user leaves the first launch's screen and opens the app again.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(session.activity);
        String opened = session.handle("open com.selbelix.main.MainActivity");
        assertFalse(opened, opened.startsWith("failed"));
        assertTrue(ShadowLog.getLogsForTag("event").stream()
                .anyMatch(log -> log.msg.startsWith("open_splash_show") && log.msg.contains("act=fail")));
    }
}
