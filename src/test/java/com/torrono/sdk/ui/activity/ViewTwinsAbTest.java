package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import ad.banner.view.InterstitialView;
import ad.banner.view.RewardAdView;
import app.start.StartSession;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import java.time.Duration;
import sdk.internal.core.text.TextHolder;
import stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK config's A/B test puts this device in the other bucket: the reward and interstitial screens use the Kotlin twins. */
@RunWith(RobolectricTestRunner.class)
public class ViewTwinsAbTest {

    @Test
    public void otherBucketGetsTheOtherTwins() throws Exception {
        StartSession session = new StartSession(System.out);
        String test = "66b75904-802d-43fa-8dad-40d17dd99231";
        session.handle("server put sdk.conf {\"abtest\":{\"list\":[{\"id\":\"" + test + "\",\"options\":[{\"id\":\"8d7f8be3-ce0a-4e6c-b15c-bc0cc58209ad\","
                + "\"slots\":[-1,0,1,2,3,4,5,6,7,8,9]}]}]}}");
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        for (int i = 0; i < 100 && DataModule.INSTANCE.getBucketsTest().getABTestResult(test).getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        AdContent ad = new AdContent();
        ad.unitid = "twin";
        ad.showType = "static";
        ad.title = "Twin";
        ad.image.add(new Image());
        ad.image.get(0).url = StubServer.get().url() + "/files/ad.png";
        Intent intent = new Intent().putExtra("UNIT_ID", "twin").putExtra("AD_CONTENT", new Gson().toJson(ad));
        assertTrue(Robolectric.buildActivity(RewardedActivity.class, intent).create().get().adView instanceof RewardAdView);
        assertTrue(Robolectric.buildActivity(InterstitialAdActivity.class, intent).create().get().adView instanceof InterstitialView);
    }
}
