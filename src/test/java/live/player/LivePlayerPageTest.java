package live.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerPageTest {

    /** Dart makes the native page of route live_replay through flutter/platform_views: its views once loaded. */
    private static String open(StartSession session, int viewId, String liveId) {
        return session.handle("call flutter/platform_views create {\"id\":" + viewId + ",\"viewType\":\"com.selbelix.native_route.NativeViewType\","
                + "\"params\":{\"route\":\"live_replay\",\"params\":{\"live_id\":\"" + liveId + "\",\"streamer_uid\":\"7\",\"title\":\"Friday talk\"}}}");
    }

    @Test
    public void aKnownLiveIsPlayedWithItsWatermarkAndShare() {
        StartSession session = new StartSession(System.out);
        session.handle("server put live.replay.42 {\"url\":\"http://127.0.0.1:9/replay.mp4\",\"share_url\":\"https://share.example/42\",\"name\":\"Friday\",\"has_watermark\":false}");
        String shown = open(session, 1, "42");
        assertTrue(shown, shown.contains("#tv_title \"Friday talk\"") && shown.contains("#tv_watermark \"ID: 7\"") && shown.contains("#iv_share"));
        assertFalse(shown, shown.contains("#fl_loading"));
    }

    @Test
    public void anUnknownLiveShowsTheErrorPanel() {
        StartSession session = new StartSession(System.out);
        String shown = open(session, 2, "404");
        assertTrue(shown, shown.contains("#tv_tips \"Unknown error\""));
    }
}
