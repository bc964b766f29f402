package t.statistics.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;
import app.statistics.cache.CacheRecord;
import app.statistics.log.RateChecker;
import com.dorvirio.feature.statistics.db.StatisticsDataBase;

/** One session per class: the statistics singletons keep the first session's app. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPluginTest {

    @Test
    public void reportThenFlushPutsTheEventOnTheLogServer() throws Exception {
        StartSession session = new StartSession(System.out);
        // A cached record that does not parse is dropped when the cache drains, so it holds back no later one.
        CacheRecord broken = new CacheRecord();
        broken.setTimeIndex(System.currentTimeMillis() - 60_000);
        broken.setDataJson("{not json");
        Thread insert = new Thread(() -> StatisticsDataBase.getInstance().getCacheDao().insert(broken));
        insert.start();
        insert.join();
        assertEquals("result null", session.handle("call feature_statistics report {\"code\":\"home_show\",\"params\":{\"tab\":\"quran\"}}"));
        assertEquals("result null", session.handle("call feature_statistics flushLog"));
        String log = "null";
        for (int i = 0; i < 50 && !log.contains("action=home_show"); i++) {
            Thread.sleep(100);
            log = session.handle("server get log");
        }
        assertTrue(log, log.contains("action=home_show") && log.contains("tab=quran"));
        String[] first = {broken.getDataJson()};
        for (int i = 0; i < 50 && broken.getDataJson().equals(first[0]); i++) {
            Thread.sleep(100);
            Thread query = new Thread(() -> {
                CacheRecord record = StatisticsDataBase.getInstance().getCacheDao().getFirst();
                first[0] = record == null ? null : record.getDataJson();
            });
            query.start();
            query.join();
        }
        assertTrue(first[0], !broken.getDataJson().equals(first[0]));

        // A sampling rate reads the same whatever the device's number format.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(Double.valueOf(2.5), RateChecker.getInstance().parseRate("2.5"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
