package t.statistics.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPluginTest {

    @Test
    public void reportThenFlushPutsTheEventOnTheLogServer() throws Exception {
        StartSession session = new StartSession(System.out);
        assertEquals("result null", session.handle("call feature_statistics report {\"code\":\"home_show\",\"params\":{\"tab\":\"quran\"}}"));
        assertEquals("result null", session.handle("call feature_statistics flushLog"));
        String log = "null";
        for (int i = 0; i < 50 && !log.contains("action=home_show"); i++) {
            Thread.sleep(100);
            log = session.handle("server get log");
        }
        assertTrue(log, log.contains("action=home_show") && log.contains("tab=quran"));
    }
}
