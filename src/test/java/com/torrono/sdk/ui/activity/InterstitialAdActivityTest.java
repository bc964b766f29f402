package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import app.ad.InterstitialAdLoader;
import app.start.StartSession;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import sdk.internal.core.text.TextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import t.n.a.ads.RewardListener;

/** The interstitial screen opens by its loader's intent, finds the loader's RewardListener by listenerId and closes it under that key. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    @Test
    public void backClosesTheListenerStoredUnderTheAdsListenerId() {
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
        Intent intent = new Intent().putExtra("UNIT_ID", "unit-1").putExtra("AD_CONTENT", new Gson().toJson(ad));
        ActivityController<InterstitialAdActivity> c = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        StartSession.idle(); // the static ad's countdown (skipAfter 0) ends and allows closing
        c.get().onBackPressed(); // what the back key calls; the dispatcher alone skips the screen's override
        assertEquals(1, closed[0]);
        assertFalse(InterstitialAdLoader.listenerMap.containsKey("lid-1"));
    }
}
