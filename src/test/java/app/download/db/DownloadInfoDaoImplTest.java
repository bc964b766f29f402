package app.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.sylalor.download.db.DownloadDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.task2.DownloadUrl;

@RunWith(RobolectricTestRunner.class)
public class DownloadInfoDaoImplTest {
    private static DownloadInfo info(String key, String state, long createTime) {
        return new DownloadInfo(key, new DownloadUrl("https://h/" + key, null, null, null), "/d", key + ".bin", 2, true, state,
                10L, "", 0, null, createTime, createTime, 0, 0L, false, -1L, null, "src", null, null);
    }

    private static List<String> keys(List<DownloadInfo> rows) {
        List<String> keys = new ArrayList<>();
        for (DownloadInfo row : rows) {
            keys.add(row.taskKey);
        }
        return keys;
    }

    @Test
    public void rowsAreFoundByStateKeyAndCompletion() {
        DownloadDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DownloadDatabase.class)
                .allowMainThreadQueries().build();
        DownloadInfoDao dao = db.getBtResumeDataDao();
        dao.insert(info("a", "PAUSE", 1));
        dao.insert(info("b", "SUCCESS", 2));
        dao.insert(info("c", "ERROR", 3));
        assertEquals(Arrays.asList("a", "c"), keys(dao.findByStates("PAUSE", "ERROR")));
        assertEquals(Arrays.asList("b"), keys(dao.findCompleted()));
        assertEquals("https://h/a", dao.getByTaskKey("a").downloadUrl.getUrl());
        dao.deleteByTaskKey("a");
        assertNull(dao.getByTaskKey("a"));
        db.getSettingsDao().insertAll(new TaskThread("b", 0L, 10L, 4L, 1L, 0, "", ""));
        assertEquals(4L, db.getSettingsDao().findByTaskKey("b").get(0).readyLength);
    }
}
