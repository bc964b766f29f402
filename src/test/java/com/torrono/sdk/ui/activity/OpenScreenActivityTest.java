package com.torrono.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import adapter.torrono.open.FlatOpenAdListener;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ads.core.ad.SplashController;
import app.start.StartSession;
import com.google.gson.Gson;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Ref.BooleanRef;
import sdk.internal.core.text.TextHolder;
import stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen opens by its launcher's intent (SplashController), shows the ad's image and sends its impression tracker. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenActivityTest {

    /** Opens the splash of that unit with a served image, as SplashController.showAd does, and waits for its impression. */
    private static Activity showSplash(String unit) throws Exception {
        StartSession session = new StartSession(System.out);
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        session.handle("server put file:ad.png @/usr/share/android-framework-res/framework-res.apk");
        AdContent ad = new AdContent();
        ad.unitid = unit;
        ad.showType = "static";
        ad.impTrackers.add(StubServer.get().url() + "/sdk/tracker/imp?unit=" + unit);
        ad.image.add(new Image());
        ad.image.get(0).url = StubServer.get().url() + "/files/ad.png";
        Intent intent = new Intent().putExtra("AD_CONTENT", new Gson().toJson(ad));
        Activity shown = Robolectric.buildActivity(OpenScreenActivity.class, intent).setup().get();
        InterstitialAdActivityTest.waitForTracker("/sdk/tracker/imp?unit=" + unit);
        return shown;
    }

    @Test
    public void splashImageShowsAndSendsItsImpression() throws Exception {
        Activity shown = showSplash("splash");
        assertFalse(shown.isFinishing());
    }

    /** The mediator hears a shown splash through its listener as the impression (its onAdClosed), not as a click. */
    @Test
    public void aShownSplashReachesTheMediatorAsAnImpression() throws Exception {
        List<String> heard = new ArrayList<>();
        AdLoadListener mediator = (AdLoadListener) Proxy.newProxyInstance(AdLoadListener.class.getClassLoader(),
                new Class<?>[] {AdLoadListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                });
        SplashController.splashListeners.put("mediated", new FlatOpenAdListener(mediator, null, new BooleanRef()));
        showSplash("mediated");
        assertEquals(List.of("onAdClosed"), heard);
    }

    /** A launch without the ad payload shows nothing and closes without a crash. */
    @Test
    public void aLaunchWithoutItsAdDoesNotCrash() {
        StartSession session = new StartSession(System.out);
        FlatAdSDK.initialize((Application) session.app, "app1", "0123456789abcdef", (TextHolder) null, null);
        Robolectric.buildActivity(OpenScreenActivity.class, new Intent()).setup().destroy();
    }
}
