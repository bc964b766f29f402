package ad.banner.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.start.StartSession;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import com.torrono.sdk.ui.activity.RewardedActivity;
import java.time.Duration;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VideoAdView reports the 20/50/70 % trackers of its video as the player's position runs on the clock. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

    @Test
    public void quartileTrackersFollowThePosition() throws Exception {
        StartSession session = new StartSession(System.out);
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        session.handle("server put file:ad.png @/usr/share/android-framework-res/framework-res.apk");
        String tracker = StubServer.get().url() + "/sdk/tracker/q?at=";
        AdContent ad = new AdContent();
        ad.unitid = "video";
        ad.showType = "vast";
        ad.duration = "00:00:15";
        ad.video.url = StubServer.get().url() + "/files/ad.mp4";
        ad.image.add(new Image()); // its cover
        ad.image.get(0).url = StubServer.get().url() + "/files/ad.png";
        ad.video.imp2_trackers.add(tracker + "20");
        ad.video.imp5_trackers.add(tracker + "50");
        ad.video.imp7_trackers.add(tracker + "70");
        Intent intent = new Intent().putExtra("UNIT_ID", "video").putExtra("AD_CONTENT", new Gson().toJson(ad));
        Robolectric.buildActivity(RewardedActivity.class, intent).setup();
        for (int i = 0; i < 100 && !String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS)).contains("at=70"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            StartSession.idle();
            Thread.sleep(10);
        }
        String sent = String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS));
        assertTrue(sent, sent.contains("/sdk/tracker/q?at=20\n/sdk/tracker/q?at=50\n/sdk/tracker/q?at=70"));
    }
}
