package app.cache.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import ad.banner.view.InteractiveWebView;
import app.ads.sdk.ViewIds;
import app.start.StartSession;
import com.torrono.sdk.core.base.koin.RunTimeVariate;
import com.torrono.sdk.ui.activity.InteractiveWebActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page of an interactive ad (served by the stub SDK server through ad_mediator) calls the
 * "sdk_browser" bridge of its pooled InteractiveWebView.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJsBridgeTest {

    @Test
    public void pageCallsTheSdkBrowserBridge() throws Exception {
        StartSession session = new StartSession(System.out);
        session.handle("server put config {\"dev\":{\"utime\":5,\"memory_effect\":{\"flat_ad\":{\"switch\":true},\"utime\":5}}}");
        for (int i = 0; i < 150 && !session.handle("call remote_config getFunction {\"sectionKey\":\"dev\",\"functionKey\":\"memory_effect\"}")
                .contains("switch"); i++) {
            Thread.sleep(100);
            session.handle("call remote_config fetchUpdate");
        }
        String media = System.getProperty("app.media.host");
        session.handle("server put file:page.html <html></html>");
        session.handle("server put sdk.ads {\"u-intr\":[{\"unitid\":\"u-intr\",\"req_id\":\"r-intr\",\"show_type\":\"html\",\"link\":\"" + media
                + "/page.html\"}],\"u-plaque\":[{\"unitid\":\"u-plaque\",\"title\":\"Plaque\",\"show_type\":\"static\"}]}");
        session.handle("server put mediation {\"versioncode\":\"1\",\"adPlacements\":[{\"id\":\"intr\",\"format\":\"interactive\","
                + "\"adRequests\":[{\"platform\":\"torrono\",\"unitid\":\"u-intr\"}]}]}");
        session.handle("call ad_mediator initialize {\"configUrl\":\"" + System.getProperty("app.ad.mediation.url") + "\",\"isDebug\":false}");
        session.handle("call ad_mediator initAdController {\"placementId\":\"intr\",\"preloadSize\":1,\"autoPreload\":false}");
        for (int i = 0; i < 200 && session.handle("call ad_mediator preloadAd {\"placementId\":\"intr\",\"from\":\"test\"}").contains("no_loader"); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && WebViewPool.getInstance().webViews.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("the interactive ad's page is in the pool", 1, WebViewPool.getInstance().webViews.size());
        InteractiveWebView web = WebViewPool.getInstance().webViews.values().iterator().next();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(media + "/page.html", shadow.getLastLoadedUrl());
        AdJsBridge bridge = (AdJsBridge) shadow.getJavascriptInterface("sdk_browser");

        // queryGlobalParam answers through returnGlobalParam.
        RunTimeVariate.INSTANCE.getGlobalParamsMap().put("gaid", "g-1");
        bridge.queryGlobalParam("gaid|none");
        StartSession.idle();
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:returnGlobalParam(") && js.contains("\"gaid\":\"g-1\"") && js.contains("\"none\":\"\""));

        // deeplink opens the link's app.
        bridge.deeplink("a1", "market://details?id=app.x", media + "/fallback.html");
        StartSession.idle();
        Intent opened = shadowOf(session.app).getNextStartedActivity();
        assertEquals("market://details?id=app.x", opened.getDataString());

        // addTask: in-ad APK downloads are off (Constants.ENABLED), so the link opens in the browser.
        bridge.addTask("", media + "/app.apk", "apk", "a1", 0, "", "");
        StartSession.idle();
        assertEquals(media + "/app.apk", shadowOf(session.app).getNextStartedActivity().getDataString());

        // closeIconVisible shows or hides the close icon of the page's screen.
        InteractiveWebActivity screen = Robolectric.buildActivity(InteractiveWebActivity.class,
                new Intent(session.app, InteractiveWebActivity.class).putExtra("data", bridge.adContent)).setup().get();
        View close = screen.findViewById(ViewIds.closeButton);
        bridge.closeIconVisible(true);
        StartSession.idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        bridge.closeIconVisible(false);
        StartSession.idle();
        assertEquals(View.GONE, close.getVisibility());

        // preloadInteractiveAds loads a "plaque" (interstitial) ad, and showInteractiveAds shows it.
        bridge.preloadInteractiveAds("u-plaque", "plaque");
        for (int i = 0; i < 100 && (bridge.plaqueAd == null || !bridge.plaqueAd.isReady()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(session.app).clearNextStartedActivities();
        bridge.showInteractiveAds();
        StartSession.idle();
        Intent shown = shadowOf(session.app).getNextStartedActivity();
        assertNotNull("the preloaded interstitial is shown", shown);
        assertTrue(shown.getComponent().getClassName(), shown.getComponent().getClassName().contains("Interstitial"));
    }
}
