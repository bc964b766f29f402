package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.ad.InterstitialAdLoader;
import app.start.StartSession;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import sdk.internal.core.text.TextHolder;

import app.ads.sdk.ViewIds;
import org.junit.Test;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import t.n.a.ads.RewardListener;

/** The interstitial screen opens by its loader's intent, sends the impression tracker once its image shows (a click: the click tracker, and the link opens), finds the loader's RewardListener by listenerId and closes it under that key. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    @Test
    public void showAndClickSendTheirTrackersAndBackClosesTheListener() throws Exception {
        StartSession session = new StartSession(System.out);
        // The screen closes at once unless the SDK is up (TorroNoProvider starts it this way when mediation asks).
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        final int[] closed = {0};
        RewardListener listener = new RewardListener() {
            public void onAdShow() {}
            public void onRewardVerify() {}
            public void onRewardError(int code, String msg) {}
            public void onAdError(int code, String msg) {}
            public void onAdClose() { closed[0]++; }
            public void onAdClick() {}
        };
        InterstitialAdLoader.listenerMap.put("lid-1", listener);
        AdContent ad = new AdContent();
        ad.unitid = "unit-1";
        ad.listenerId = "lid-1";
        ad.showType = "static";
        // the image on the file server; once it renders, the ad's impression tracker is sent
        session.handle("server put file:ad.png @/usr/share/android-framework-res/framework-res.apk");
        Image image = new Image();
        image.url = StubServer.get().url() + "/files/ad.png";
        ad.image.add(image);
        ad.impTrackers.add(StubServer.get().url() + "/sdk/tracker/imp?unit=unit-1");
        ad.clickTrackers.add(StubServer.get().url() + "/sdk/tracker/click?unit=unit-1");
        ad.link = "https://ads.example/landing";
        Intent intent = new Intent().putExtra("UNIT_ID", "unit-1").putExtra("AD_CONTENT", new Gson().toJson(ad));
        ActivityController<InterstitialAdActivity> c = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        waitForTracker("/sdk/tracker/imp?unit=unit-1"); // the static ad's countdown (skipAfter 0) also ends: closing is allowed
        c.get().findViewById(ViewIds.ADMOB_INTERSTITIAL_CONTAINER).performClick();
        waitForTracker("/sdk/tracker/click?unit=unit-1");
        Intent browser = shadowOf(session.app).getNextStartedActivity();
        assertEquals("https://ads.example/landing", browser.getDataString());
        c.get().onBackPressed(); // what the back key calls; the dispatcher alone skips the screen's override
        assertEquals(1, closed[0]);
        assertFalse(InterstitialAdLoader.listenerMap.containsKey("lid-1"));
    }

    /** Waits until the SDK server got the tracker path (asserts it did). */
    static void waitForTracker(String path) throws InterruptedException {
        for (int i = 0; i < 200 && !String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS)).contains(path); i++) {
            StartSession.idle();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(StubServer.get().value(SdkAdServerHandler.TRACKERS)).contains(path));
    }
}
