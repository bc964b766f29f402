package garsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activation.data.ActivationData;

import app.start.StartSession;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarsaLioPluginTest {
    @After
    public void clear() {
        System.clearProperty("stub.installreferrer");
    }

    @Test
    public void channelAnswersWhatActivationStored() {
        StartSession session = new StartSession(System.out);
        assertEquals("result \"DEFAULT\"", session.handle("call feature_activation channel.channel"));
        assertEquals("result null", session.handle(
                "call feature_activation actMgr.updateParams {\"cha\":\"google-play\",\"instinfo\":\"utm_source=google-play\"}"));
        assertEquals("result \"google-play\"", session.handle("call feature_activation channel.channel"));
        assertEquals("result \"utm_source=google-play\"", session.handle("call feature_activation channel.installInfo"));
    }

    @Test
    public void activationGetsADidAndRegistersTheInstallAfterTheWait() throws Exception {
        System.setProperty("stub.installreferrer", "utm_source=google-play&utm_campaign=spring");
        System.setProperty("stub.gaid", "gaid-1");
        PrintStream stdout = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            StartSession session = new StartSession(System.out);
            String host = System.getProperty("app.activation.host");
            assertEquals("result null", session.handle("call feature_activation actMgr.init {\"host\":\"" + host + "\"}"));
            // init dispatches the install info (attribution) to Dart while the install waits for a did
            waitFor(seen, "-> dart feature_activation updateParams {\"channel\":\"google-play\",\"subChannel\":\"spring\"");
            assertEquals("result null", session.handle("call feature_activation actMgr.activation"));
            waitFor(seen, "-> dart feature_activation updateParams {\"did\":");
            String did = ActivationData.getInstance().getDid();
            assertTrue(seen.toString(), did.length() > 0 && seen.toString().contains("{\"did\":\"" + did + "\""));
            assertEquals("null", session.handle("server get activation.install"));

            session.handle("wait 6");
            waitFor(seen, "-> dart feature_activation actMgr_installCallback true");
            assertTrue(session.handle("server get activation.install").contains("\"did\":\"" + did + "\""));
            assertEquals("google-play", ActivationData.getInstance().getInstallChannel());
        } finally {
            System.setOut(stdout);
            System.clearProperty("stub.gaid");
        }
    }

    private static void waitFor(ByteArrayOutputStream seen, String line) throws InterruptedException {
        for (int i = 0; i < 250 && !seen.toString().contains(line); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertTrue(seen.toString(), seen.toString().contains(line));
    }
}
