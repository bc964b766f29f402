package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.start.StartSession;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import sdk.internal.core.text.TextHolder;
import stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen opens by its launcher's intent (SplashController), shows the ad's image and sends its impression tracker. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenActivityTest {

    @Test
    public void splashImageShowsAndSendsItsImpression() throws Exception {
        StartSession session = new StartSession(System.out);
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        session.handle("server put file:ad.png @/usr/share/android-framework-res/framework-res.apk");
        AdContent ad = new AdContent();
        ad.unitid = "splash";
        ad.showType = "static";
        ad.impTrackers.add(StubServer.get().url() + "/sdk/tracker/imp?unit=splash");
        ad.image.add(new Image());
        ad.image.get(0).url = StubServer.get().url() + "/files/ad.png";
        Intent intent = new Intent().putExtra("AD_CONTENT", new Gson().toJson(ad));
        Activity shown = Robolectric.buildActivity(OpenScreenActivity.class, intent).setup().get();
        InterstitialAdActivityTest.waitForTracker("/sdk/tracker/imp?unit=splash");
        assertFalse(shown.isFinishing());
    }
}
