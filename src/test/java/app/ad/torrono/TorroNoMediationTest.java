package app.ad.torrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.start.StartSession;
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
 * its ads come from the stub SDK server under the unit id the placement names, and they show; the reward video
 * ends with the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class TorroNoMediationTest {
    private StartSession session;
    private final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();

    private void start(String id, String format) throws InterruptedException {
        start(id, format, "{\"unitid\":\"u-" + id + "\",\"title\":\"Own " + format + "\",\"creative_id\":\"c1\",\"show_type\":\"static\",\"ad_btn\":\"Open\"}");
    }

    private void start(String id, String format, String ad) throws InterruptedException {
        session = new StartSession(new java.io.PrintStream(printed, true));
        // FlatAdPolicy: the own network runs when dev/memory_effect/flat_ad switches it on.
        session.handle("server put config {\"dev\":{\"utime\":5,\"memory_effect\":{\"flat_ad\":{\"switch\":true},\"utime\":5}}}");
        for (int i = 0; i < 150 && !session.handle("call remote_config getFunction {\"sectionKey\":\"dev\",\"functionKey\":\"memory_effect\"}")
                .contains("switch"); i++) {
            Thread.sleep(100);
            session.handle("call remote_config fetchUpdate");
        }
        session.handle("server put file:a.mp4 video");
        session.handle("server put sdk.ads {\"u-" + id + "\":[" + ad.replace("MEDIA", System.getProperty("app.media.host")) + "]}");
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
        assertTrue(printed.toString(), printed.toString().contains("\"Own interstitial\""));
        // AdEventTracker's interstitial_show goes out as a statistics event.
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(l -> l.msg.startsWith("interstitial_show {page_from=own_interstitial, act=succ")));
    }

    @Test
    public void nativeLoadsAndShows() throws Exception {
        start("own_native", "native");
        java.io.PrintStream stdout = System.out;
        java.io.ByteArrayOutputStream toDart = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(toDart, true));
        ViewGroup shown;
        try {
            shown = adView(8, Map.of("placement_id", "own_native", "layout_name", "adviews_native_ad"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(shown.getChildAt(0) instanceof NativeAdView2);
        assertEquals("Own native", ((TextView) shown.findViewById(com.selbelix.R.id.av_title)).getText().toString());
        // The native ad names its network under getPlatform(); Dart reads it as the origin platform.
        assertTrue(toDart.toString(), toDart.toString().contains("\"origin_platform\":\"torrono\""));
    }

    @Test
    public void rewardVideoEndsWithTheReward() throws Exception {
        start("own_reward", "reward", "{\"unitid\":\"u-own_reward\",\"show_type\":\"vast\",\"reward_info\":{\"remain_sec\":3},\"xml\":\""
                + "<VAST version='3.0'><Ad id='1'><InLine><AdSystem>Own reward</AdSystem><Creatives><Creative><Linear><Duration>00:00:10</Duration>"
                + "<MediaFiles><MediaFile type='video/mp4' width='320' height='480'>MEDIA/a.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>\"}");
        // Dart waits for showRewardAd's answer while the reward screen runs.
        assertEquals("no answer yet", session.handle("call ad_mediator showRewardAd {\"placementId\":\"own_reward\"}"));
        // The video plays past the 3 s countdown (the reward); then the close button: the end page, then closed.
        for (int k = 0; k < 4 && !printed.toString().contains("answer ad_mediator showRewardAd"); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            session.handle("click av_closeButton");
        }
        assertTrue(printed.toString(), printed.toString().contains("answer ad_mediator showRewardAd result \"succ\""));
    }
}
