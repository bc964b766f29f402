package data.eventtrack;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.start.StartSession;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.data.koin.DataModule;

import java.util.HashMap;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import t.n.a.ads.SimpleCallback;

/** A stored event is pushed to sdk_log in the SDK's encrypted form and reaches the log server. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackUploadTest {
    private static final String TOKEN = "0123456789abcdef";

    @Test
    public void storedEventReachesLogServer() throws Exception {
        StartSession session = new StartSession(System.out);
        StubServer.get().put(SdkAdServerHandler.TOKEN, TOKEN);
        FlatAdSDK.initialize((Application) session.app, "app1", TOKEN, (TextHolder) null, new SimpleCallback() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        Map<String, String> event = new HashMap<>();
        event.put("action", "unit_test_event");
        Thread worker = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> DataModule.INSTANCE.getEventTrackRepository().track(event, 5, c));
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> DataModule.INSTANCE.getEventTrackRepository().doPushData(c));
            } catch (InterruptedException ignored) {
            }
        });
        worker.start();
        worker.join(20000);
        assertTrue(String.valueOf(StubServer.get().value(SdkAdServerHandler.LOG)).contains("action=unit_test_event"));
    }
}
