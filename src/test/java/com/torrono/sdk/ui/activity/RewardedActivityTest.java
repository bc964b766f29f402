package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.start.StartSession;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import java.time.Duration;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rewarded screen opens by its launcher's intent (PlatformAdListener), plays the VAST video and, once it plays,
 * sends the impression tracker; its VideoAdView then reports the 20/50/70 % trackers as the position runs on the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {

    @Test
    public void playingVideoSendsItsImpressionAndQuartiles() throws Exception {
        StartSession session = new StartSession(System.out);
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        AdContent ad = new AdContent();
        ad.unitid = "rewarded";
        ad.showType = "vast";
        ad.video.url = StubServer.get().url() + "/files/ad.mp4";
        ad.duration = "00:00:15"; // a VAST ad's duration, HH:mm:ss
        ad.image.add(new Image()); // its cover
        ad.image.get(0).url = StubServer.get().url() + "/files/ad.png";
        session.handle("server put file:ad.png @/usr/share/android-framework-res/framework-res.apk");
        ad.impTrackers.add(StubServer.get().url() + "/sdk/tracker/imp?unit=rewarded");
        String quartile = StubServer.get().url() + "/sdk/tracker/q?at=";
        ad.video.imp2_trackers.add(quartile + "20");
        ad.video.imp5_trackers.add(quartile + "50");
        ad.video.imp7_trackers.add(quartile + "70");
        Intent intent = new Intent().putExtra("UNIT_ID", "rewarded").putExtra("AD_CONTENT", new Gson().toJson(ad));
        Activity shown = Robolectric.buildActivity(RewardedActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS)).contains("at=70"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the video's position runs on the clock
            StartSession.idle();
            Thread.sleep(10);
        }
        assertFalse(shown.isFinishing());
        String sent = String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS));
        assertTrue(sent, sent.contains("/sdk/tracker/imp?unit=rewarded"));
        assertTrue(sent, sent.contains("/sdk/tracker/q?at=20\n/sdk/tracker/q?at=50\n/sdk/tracker/q?at=70"));
    }
}
