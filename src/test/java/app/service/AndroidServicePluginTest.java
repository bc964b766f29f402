package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.start.StartSession;
import com.dorvirio.android_service.service.ExecutionService;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidServicePluginTest {

    @Test
    public void executeInServiceRunsTheCallInTheBackgroundIsolate() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            // A new process has no service yet; the one an earlier test's Application started stays in the statics.
            ExecutionService.instance = null;
            StartSession session = new StartSession(System.out);
            assertEquals("result true", session.handle("call android_service AndroidService.initializeService [4294967297, 4294967298]"));
            assertEquals(4294967297L, RuntimeEnvironment.getApplication()
                    .getSharedPreferences("android_service_cache", Context.MODE_PRIVATE).getLong("callback_dispatch_handler", 0));

            assertEquals("result true", session.handle("call android_service AndroidService.executeInService [4294967297, \"prayer\", \"p1\"]"));
            assertNotNull("the broadcast started ExecutionService", ExecutionService.getInstance());
            assertTrue(seen.toString(), seen.toString().contains("-> dart executeDartCallback"));
            // MainApplication.onBackgroundEngineCreated gave the background engine PluginRegistry2's plugins.
            java.util.List<io.flutter.embedding.engine.FlutterEngine> engines = io.flutter.embedding.engine.FlutterEngine.getEngines();
            assertTrue(engines.get(engines.size() - 1).getDartExecutor().hasHandler("com.selbelix.plugins/power_wake_lock_plugin"));

            assertEquals("result null", session.handle("call android_service_background AndroidServiceBackground.initialized"));
            String call = "-> dart android_service_background \"\" [4294967297,\"prayer\",\"p1\"]";
            for (int i = 0; i < 250 && !seen.toString().contains(call); i++) {
                StartSession.idle();
                Thread.sleep(20);
            }
            String out = seen.toString();
            assertTrue(out, out.contains("-> dart android_service_background \"\" [4294967298,\"_service_back_init\",null]"));
            assertTrue(out, out.contains(call));
        } finally {
            System.setOut(stdout);
        }
    }
}
