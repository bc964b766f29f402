package data.eventtrack;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.start.StartSession;
import com.torrono.sdk.FlatAdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import t.n.a.ads.SimpleCallback;

/** The SDK's stored events go up to sdk_log in its encrypted form once the upload runner's wait (30 s) is over. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackUploadTest {
    private static final String TOKEN = "0123456789abcdef";

    @Test
    public void storedEventReachesLogServer() {
        StartSession session = new StartSession(System.out);
        StubServer.get().put(SdkAdServerHandler.TOKEN, TOKEN);
        FlatAdSDK.initialize((Application) session.app, "app1", TOKEN, (TextHolder) null, new SimpleCallback() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        session.handle("wait 40");
        assertTrue(String.valueOf(StubServer.get().value(SdkAdServerHandler.LOG)).contains("action=init"));
    }
}
