package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.ad.InterstitialAdLoader;
import app.start.StartSession;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import t.n.a.ads.AdListener2;

/** The interstitial screen opens by its loader's intent, finds its listener by listenerId and closes it under that key. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    @Test
    public void backClosesTheListenerStoredUnderTheAdsListenerId() {
        new StartSession(System.out);
        final int[] closed = {0};
        AdListener2 listener = new AdListener2() {
            public void onAdShow() {}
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
        c.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, closed[0]);
        assertFalse(InterstitialAdLoader.listenerMap.containsKey("lid-1"));
    }
}
