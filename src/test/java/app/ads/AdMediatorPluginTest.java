package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.start.StartSession;
import com.dorvirio.feature.ad.admob.adapter.activity.FullAdActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The ad_mediator channel: a placement from the stub mediation server, loaded and shown through a network stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMediatorPluginTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private StartSession session;

    @Before
    public void capture() {
        // What the app sends towards Dart is printed on standard output.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void clear() {
        System.setOut(stdout);
        System.clearProperty("stub.ads.fail");
        System.clearProperty("stub.hms.available");
    }

    private void startWithPlacement(String id, String format, String platform) throws InterruptedException {
        startWithPlacement(id, format, platform, "");
    }

    private void startWithPlacement(String id, String format, String platform, String ext) throws InterruptedException {
        session = new StartSession(System.out);
        session.handle("server put mediation {\"versioncode\":\"1\",\"adPlacements\":[{\"id\":\"" + id
                + "\",\"format\":\"" + format + "\",\"adRequests\":[{\"platform\":\"" + platform + "\",\"unitid\":\"u-" + id
                + "\",\"ext\":\"" + ext.replace("\"", "\\\"") + "\"}]}]}");
        session.handle("call ad_mediator initialize {\"configUrl\":\"" + System.getProperty("app.ad.mediation.url") + "\",\"isDebug\":false}");
        session.handle("call ad_mediator initAdController {\"placementId\":\"" + id + "\",\"preloadSize\":1,\"autoPreload\":false}");
        // Until the server's list has come, the placement has no loader: Dart asks again.
        for (int i = 0; i < 200 && session.handle("call ad_mediator preloadAd {\"placementId\":\"" + id + "\",\"from\":\"test\"}")
                .contains("no_loader"); i++) {
            Thread.sleep(20);
        }
        // Time passes while Dart waits: a load tried before its network's SDK started is retried 10 s later.
        for (int i = 0; i < 200 && !session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"" + id + "\"}").contains("true"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void interstitialFromServerIsShownAndReported() throws Exception {
        startWithPlacement("home_interstitial", "interstitial", "admob");
        assertTrue(session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"home_interstitial\"}").contains("true"));
        assertTrue(session.handle("call ad_mediator showInterstitialAd {\"placementId\":\"home_interstitial\"}").contains("true"));
        assertTrue(printed.toString().contains("-> dart ad_mediator onAdAction {\"is_admob\":true,\"act\":\"imp\",\"placeid\":\"home_interstitial\""));
        // The AdMob ad names its network under getTitle2(); the impression's event and Dart's action read getPlatform().
        assertTrue(printed.toString(), printed.toString().contains("facebook event admob_interstitial_imp"));
        assertTrue(printed.toString(), printed.toString().contains("\"placeid\":\"home_interstitial\",\"platform\":\"admob\""));
    }

    @Test
    public void fakeFullAdShowsTheNativeAdInFullAdActivity() throws Exception {
        startWithPlacement("full_interstitial", "interstitial", "admob", "{\"fake_full_ad\":true}");
        assertTrue(session.handle("call ad_mediator showInterstitialAd {\"placementId\":\"full_interstitial\"}").contains("true"));
        assertTrue(printed.toString(), printed.toString().contains("-> started " + FullAdActivity.class.getName() + "\n")
                && printed.toString().contains("#native_ad_view"));
    }

    @Test
    public void pangleInterstitialIsShown() throws Exception {
        startWithPlacement("pangle_interstitial", "interstitial", "pangle");
        assertTrue(session.handle("call ad_mediator showInterstitialAd {\"placementId\":\"pangle_interstitial\"}").contains("true"));
    }

    @Test
    public void rewardAnswersSuccAfterTheReward() throws Exception {
        startWithPlacement("home_reward", "reward", "admob");
        // The user watches the ad and then closes it.
        new Handler(Looper.getMainLooper()).post(() ->
                session.activity.getWindow().getDecorView().findViewWithTag("stub-ad-close").performClick());
        assertEquals("result \"succ\"", session.handle("call ad_mediator showRewardAd {\"placementId\":\"home_reward\"}"));
    }

    @Test
    public void rewardAnswersFailWhenTheNetworkFails() throws Exception {
        System.setProperty("stub.ads.fail", "3");
        startWithPlacement("fail_reward", "reward", "admob");
        assertEquals("result \"fail\"", session.handle("call ad_mediator showRewardAd {\"placementId\":\"fail_reward\"}"));
        assertEquals("result false", session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"fail_reward\"}"));
    }

    @Test
    public void everyNetworkAndFormatLoadsAndShows() throws Exception {
        // A Huawei device with HMS, so the HMS network is created too.
        ShadowBuild.setBrand("HUAWEI");
        System.setProperty("stub.hms.available", "true");
        String[][] pairs = {{"admob", "open_ad"}, {"admob", "native"}, {"admob", "native_banner"}, {"admob", "reward_interstitial"},
                {"admob", "banner"}, {"facebook", "interstitial"}, {"facebook", "reward"}, {"facebook", "native"}, {"facebook", "banner"},
                {"facebook", "native_banner"}, {"huawei", "interstitial"}, {"huawei", "reward"}, {"huawei", "banner"}, {"huawei", "native"},
                {"pangle", "open_ad"}, {"pangle", "reward"}, {"pangle", "native"}, {"pangle", "banner"}};
        StringBuilder list = new StringBuilder();
        for (String[] p : pairs) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(p[0]).append('_').append(p[1]).append("\",\"format\":\"")
                    .append(p[1]).append("\",\"adRequests\":[{\"platform\":\"").append(p[0]).append("\",\"unitid\":\"u-").append(p[1]).append("\"}]}");
        }
        session = new StartSession(System.out);
        session.handle("server put mediation {\"versioncode\":\"1\",\"adPlacements\":[" + list + "]}");
        session.handle("call ad_mediator initialize {\"configUrl\":\"" + System.getProperty("app.ad.mediation.url") + "\",\"isDebug\":false}");
        StringBuilder failed = new StringBuilder();
        int viewId = 20;
        for (String[] p : pairs) {
            String id = "{\"placementId\":\"" + p[0] + "_" + p[1] + "\"}";
            session.handle("call ad_mediator initAdController {\"placementId\":\"" + p[0] + "_" + p[1] + "\",\"preloadSize\":1,\"autoPreload\":false}");
            for (int i = 0; i < 200 && session.handle("call ad_mediator preloadAd " + id).contains("no_loader"); i++) Thread.sleep(20);
            for (int i = 0; i < 200 && !session.handle("call ad_mediator hasPreloadedAd " + id).contains("true"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            boolean shown;
            if (!session.handle("call ad_mediator hasPreloadedAd " + id).contains("true")) {
                shown = false;
            } else if (p[1].contains("native") || p[1].equals("banner")) {
                // Dart's platform view shows the ad.
                View view = session.engine.getPlatformViewsController().createView(session.activity, "platform_ad_view", viewId++,
                        Map.of("placement_id", p[0] + "_" + p[1], "layout_name", "adviews_native_ad")).getView();
                shown = ((ViewGroup) view).getChildCount() == 1 && (!p[1].equals("banner") || view.findViewWithTag("stub-ad") != null)
                        // AdMob's native ad shows its headline and body in the layout's views.
                        && (!(p[0] + "/" + p[1]).equals("admob/native")
                        || ("AdMob native u-native".equals(((TextView) view.findViewById(com.selbelix.R.id.av_ad_headline)).getText().toString())
                        && "Stand-in native ad".equals(((TextView) view.findViewById(com.selbelix.R.id.av_ad_body)).getText().toString())));
            } else {
                // The stand-in's placeholder shows over the activity, or in its network's own activity that starts; the user
                // closes it, and a reward answers then.
                String method = p[1].equals("open_ad") ? "showOpenAd" : p[1].equals("interstitial") ? "showInterstitialAd" : "showRewardAd";
                String answer = session.handle("call ad_mediator " + method + " " + id);
                int mark = printed.toString().length();
                shown = session.handle("click stub-ad-close").startsWith("clicked") && (method.equals("showRewardAd")
                        ? printed.toString().substring(mark).contains("answer ad_mediator showRewardAd result \"succ\"") : answer.equals("result true"));
            }
            if (!shown) failed.append(p[0]).append('/').append(p[1]).append(' ');
        }
        assertEquals("", failed.toString());
    }

    @Test
    public void settersAnswerDart() {
        session = new StartSession(System.out);
        assertEquals("result null", session.handle("call ad_mediator setIsPlayingAudio {\"isPlayingAudio\":true}"));
        assertEquals("result null", session.handle("call ad_mediator setClickCountToClose {\"clickCountToClose\":2}"));
    }
}
