package bugly.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class BuglyCrashPluginTest {

    @Test
    public void channelCallsReachTheCrashReporter() {
        StartSession session = new StartSession(System.out);
        session.handle("call bugly_crashreport reportDartException {\"name\":\"StateError\",\"message\":\"bad\",\"detail\":\"#0 main\"}");
        session.handle("call bugly_crashreport setUserId {\"userId\":\"u1\"}");
        session.handle("call bugly_crashreport log {\"level\":1,\"tag\":\"dart\",\"logs\":\"boom\"}");
        assertTrue(CrashReport.reports.toString(), CrashReport.reports.contains("4 StateError: bad"));
        assertEquals("u1", CrashReport.tags.get("userId"));
        assertTrue(BuglyLog.lines.toString(), BuglyLog.lines.contains("E/dart: boom"));
    }
}
