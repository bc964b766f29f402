package ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.start.StartSession;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.response.AdResponse;

import org.junit.Test;
import sdk.internal.core.text.TextHolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import t.n.a.ads.AdLoadListener;
import t.n.a.ads.SimpleCallback;

/** The SDK's ad request reaches the SDK server in its encrypted form and hands back the decoded ads. */
@RunWith(RobolectricTestRunner.class)
public class AdRequest2Test {
    private static final String TOKEN = "0123456789abcdef";

    private final Object[] answer = new Object[1];

    private void request(String unit) throws InterruptedException {
        StartSession session = new StartSession(System.out);
        StubServer server = StubServer.get();
        server.put(SdkAdServerHandler.TOKEN, TOKEN);
        server.put(SdkAdServerHandler.ADS, "{\"u1\":[{\"unitid\":\"u1\",\"title\":\"Hello\",\"creative_id\":\"c1\"}]}");
        FlatAdSDK.initialize((Application) session.app, "app1", TOKEN, (TextHolder) null, new SimpleCallback() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        new AdRequest2.Builder(session.app, unit, "banner").setListener(new AdLoadListener() {
            public void onAdLoaded(AdResponse response, boolean splash) { answer[0] = response; }
            public void onLoadError(int code, String msg) { answer[0] = code + " " + msg; }
        }).build();
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            StartSession.idle();
        }
    }

    @Test
    public void storedAdsComeBackDecoded() throws InterruptedException {
        request("u1");
        AdResponse response = (AdResponse) answer[0];
        assertEquals("Hello", response.ads.get(0).title);
        assertTrue(StubServer.get().received().stream().anyMatch(r -> r.startsWith("POST /api/adx/adx/ads_info") && r.contains("asxy=1")));
    }

    @Test
    public void unitWithoutAdsFailsWithServerStatus() throws InterruptedException {
        request("u2");
        assertEquals("0 no ads for u2", answer[0]);
    }
}
