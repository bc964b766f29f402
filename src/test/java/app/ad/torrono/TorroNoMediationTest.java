package app.ad.torrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.start.StartSession;
import com.google.gson.Gson;
import ad.banner.view.BannerAdView;
import ad.banner.view.NativeAdView2;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The own SDK ("torrono" in the mediation list) through ad_mediator: the remote config switches it on,
 * its ads come from the stub SDK server under the unit id the placement names, and they show.
 */
@RunWith(RobolectricTestRunner.class)
public class TorroNoMediationTest {
    private StartSession session;

    private void start(String id, String format) throws InterruptedException {
        session = new StartSession(System.out);
        // FlatAdPolicy: the own network runs when dev/memory_effect/flat_ad switches it on.
        session.handle("server put config {\"dev\":{\"utime\":5,\"memory_effect\":{\"flat_ad\":{\"switch\":true},\"utime\":5}}}");
        for (int i = 0; i < 150 && !session.handle("call remote_config getFunction {\"sectionKey\":\"dev\",\"functionKey\":\"memory_effect\"}")
                .contains("switch"); i++) {
            Thread.sleep(100);
            session.handle("call remote_config fetchUpdate");
        }
        session.handle("server put sdk.ads {\"u-" + id + "\":[{\"unitid\":\"u-" + id + "\",\"title\":\"Own " + format
                + "\",\"creative_id\":\"c1\",\"show_type\":\"static\",\"ad_btn\":\"Open\"}]}");
        session.handle("server put mediation {\"versioncode\":\"1\",\"adPlacements\":[{\"id\":\"" + id + "\",\"format\":\"" + format
                + "\",\"adRequests\":[{\"platform\":\"torrono\",\"unitid\":\"u-" + id + "\"}]}]}");
        session.handle("call ad_mediator initialize {\"configUrl\":\"" + System.getProperty("app.ad.mediation.url") + "\",\"isDebug\":false}");
        session.handle("call ad_mediator initAdController {\"placementId\":\"" + id + "\",\"preloadSize\":1,\"autoPreload\":false}");
        for (int i = 0; i < 200 && session.handle("call ad_mediator preloadAd {\"placementId\":\"" + id + "\",\"from\":\"test\"}")
                .contains("no_loader"); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && !session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"" + id + "\"}").contains("true"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("result true", session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"" + id + "\"}"));
    }

    /** Dart's platform view for a banner or native placement. */
    private ViewGroup adView(int viewId, Map<String, String> params) {
        View view = session.engine.getPlatformViewsController().createView(session.activity, "platform_ad_view", viewId, params).getView();
        session.activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        StartSession.idle();
        return (ViewGroup) ((ViewGroup) view).getChildAt(0);
    }

    @Test
    public void bannerLoadsAndShows() throws Exception {
        start("own_banner", "banner");
        assertTrue(adView(7, Map.of("placement_id", "own_banner")).getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        start("own_interstitial", "interstitial");
        assertEquals("result true", session.handle("call ad_mediator showInterstitialAd {\"placementId\":\"own_interstitial\"}"));
        Intent started = shadowOf(session.app).getNextStartedActivity();
        String shown = session.handle("open " + started.getComponent().getClassName() + " " + new Gson().toJson(Map.of(
                "UNIT_ID", started.getStringExtra("UNIT_ID"), "AD_CONTENT", started.getStringExtra("AD_CONTENT"))));
        assertTrue(shown, shown.contains("\"Own interstitial\""));
        // AdEventTracker's interstitial_show goes out as a statistics event.
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(l -> l.msg.startsWith("interstitial_show {page_from=own_interstitial, act=succ")));
    }

    @Test
    public void nativeLoadsAndShows() throws Exception {
        start("own_native", "native");
        ViewGroup shown = adView(8, Map.of("placement_id", "own_native", "layout_name", "adviews_native_ad"));
        assertTrue(shown.getChildAt(0) instanceof NativeAdView2);
        assertEquals("Own native", ((TextView) shown.findViewById(com.selbelix.R.id.av_title)).getText().toString());
    }
}
