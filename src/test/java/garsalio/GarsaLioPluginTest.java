package garsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void initSendsTheInstallInfoAndActivationAsksTheServerForADid() throws Exception {
        System.setProperty("stub.installreferrer", "utm_source=google-play&utm_campaign=spring");
        PrintStream stdout = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            StartSession session = new StartSession(System.out);
            String host = System.getProperty("app.activation.host");
            assertEquals("result null", session.handle("call feature_activation actMgr.init {\"host\":\"" + host + "\"}"));
            String sent = "-> dart feature_activation updateParams {\"channel\":\"google-play\",\"subChannel\":\"spring\"";
            for (int i = 0; i < 250 && !seen.toString().contains(sent); i++) {
                StartSession.idle();
                Thread.sleep(20);
            }
            assertTrue(seen.toString(), seen.toString().contains(sent));

            assertEquals("result null", session.handle("call feature_activation actMgr.activation"));
            for (int i = 0; i < 250 && !session.handle("server received").contains("/api/activation/did"); i++) {
                Thread.sleep(20);
            }
            assertTrue(session.handle("server received").contains("/api/activation/did"));
        } finally {
            System.setOut(stdout);
        }
    }
}
