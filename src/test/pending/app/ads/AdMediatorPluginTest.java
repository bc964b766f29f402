package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad_mediator channel: a placement from the stub mediation server, loaded and shown through the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMediatorPluginTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StartSession session;

    private void startWithPlacement(String id, String format) throws InterruptedException {
        session = new StartSession(new PrintStream(printed, true));
        session.handle("server put mediation {\"versioncode\":\"1\",\"adPlacements\":[{\"id\":\"" + id
                + "\",\"format\":\"" + format + "\",\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"u-" + id + "\"}]}]}");
        session.handle("call ad_mediator initialize {\"configUrl\":\"" + System.getProperty("app.ad.mediation.url") + "\",\"isDebug\":false}");
        session.handle("call ad_mediator initAdController {\"placementId\":\"" + id + "\",\"preloadSize\":1,\"autoPreload\":false}");
        session.handle("call ad_mediator preloadAd {\"placementId\":\"" + id + "\",\"from\":\"test\"}");
        for (int i = 0; i < 200 && !session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"" + id + "\"}").contains("true"); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
    }

    @After
    public void clear() {
        System.clearProperty("stub.ads.fail");
    }

    @Test
    public void interstitialFromServerIsShownAndReported() throws Exception {
        startWithPlacement("home_interstitial", "interstitial");
        assertTrue(session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"home_interstitial\"}").contains("true"));
        assertTrue(session.handle("call ad_mediator showInterstitialAd {\"placementId\":\"home_interstitial\"}").contains("true"));
        assertTrue(printed.toString().contains("onAdAction"));
    }

    @Test
    public void rewardAnswersFailWhenTheNetworkFails() throws Exception {
        System.setProperty("stub.ads.fail", "3");
        startWithPlacement("home_reward", "reward");
        assertTrue(session.handle("call ad_mediator showRewardAd {\"placementId\":\"home_reward\"}").contains("fail"));
        assertEquals(false, session.handle("call ad_mediator hasPreloadedAd {\"placementId\":\"home_reward\"}").contains("true"));
    }
}
