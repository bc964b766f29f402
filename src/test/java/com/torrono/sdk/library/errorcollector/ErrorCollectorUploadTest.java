package com.torrono.sdk.library.errorcollector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.start.StartSession;
import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.base.router.FlatRouter;
import com.torrono.sdk.core.data.source.config.FlatConfig;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.internal.core.text.TextHolder;
import stub.server.SdkAdServerHandler;
import stub.server.StubServer;
import t.n.a.ads.SimpleCallback;

/** A crash the SDK samples goes through its error collector (Room, queue, runner) to sdk_err_log. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCollectorUploadTest {
    private static final String TOKEN = "0123456789abcdef";

    @Test
    public void sampledCrashReachesErrorServer() throws Exception {
        StartSession session = new StartSession(System.out);
        session.handle("server put " + SdkAdServerHandler.TOKEN + " " + TOKEN);
        FlatAdSDK.initialize((Application) session.app, "app1", TOKEN, (TextHolder) null, new SimpleCallback() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        // The SDK config's thousand_rate: 1000 samples every crash.
        ((FlatConfig) FlatRouter.INSTANCE.getFlatConfig()).setError_collector_thousand_rate(1000);
        FLog.INSTANCE.crash(new IllegalStateException("collected_unit_test_error"), null, FLog.Level.ERROR);
        // The upload runner waits AppConfig.longTimeout (180 s in release) before its round; the test
        // runs the round's upload itself once the crash is stored.
        ErrorCollectorImp collector = (ErrorCollectorImp) FlatRouter.INSTANCE.getErrorCollector();
        String kept = "null";
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !kept.contains("collected_unit_test_error"); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread worker = new Thread(() -> {
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> collector.getRepository().upload(c));
                } catch (InterruptedException ignored) {
                }
            });
            worker.start();
            worker.join(10000);
            kept = session.handle("server get " + SdkAdServerHandler.ERRORS);
        }
        assertTrue(kept, kept.contains("action=error") && kept.contains("collected_unit_test_error"));
    }
}
