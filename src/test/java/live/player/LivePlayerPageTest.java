package live.player;

import android.view.View;
import android.widget.TextView;

import com.selbelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.start.StartSession;
import io.flutter.plugin.platform.PlatformView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerPageTest {

    private static View open(StartSession session, int viewId, String liveId) {
        PlatformView pv = session.engine.getPlatformViewsController().createView(session.activity,
                "com.selbelix.native_route.NativeViewType", viewId,
                Map.of("route", "live_replay", "params", Map.of("live_id", liveId, "streamer_uid", "7", "title", "Friday talk")));
        View view = pv.getView();
        long end = System.currentTimeMillis() + 5000;
        while (view.findViewById(R.id.fl_loading).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            StartSession.idle();
        }
        return view;
    }

    @Test
    public void aKnownLiveIsPlayedWithItsWatermarkAndShare() {
        StartSession session = new StartSession(System.out);
        session.handle("server put live.replay.42 {\"url\":\"http://127.0.0.1:9/replay.mp4\",\"share_url\":\"https://share.example/42\",\"name\":\"Friday\",\"has_watermark\":false}");
        View view = open(session, 1, "42");
        assertEquals("Friday talk", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("ID: 7", ((TextView) view.findViewById(R.id.tv_watermark)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fl_loading).getVisibility());
    }

    @Test
    public void anUnknownLiveShowsTheErrorPanel() {
        StartSession session = new StartSession(System.out);
        View view = open(session, 2, "404");
        assertEquals("Unknown error", ((TextView) view.findViewById(R.id.tv_tips)).getText().toString());
    }
}
