package t.network.plugin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class NetworkPluginTest {

    @Test
    public void getPublicParamsReturnsTheCommonParams() {
        StartSession session = new StartSession(System.out);
        String answer = session.handle("call feature_network getPublicParams");
        assertTrue(answer, answer.startsWith("result {") && answer.contains("\"pkg\":\"com.selbelix\"")
                && answer.contains("\"pf\":\"android\"") && answer.contains("\"uuid\":"));
        assertTrue(session.handle("call feature_network getBucket").startsWith("result "));
    }
}
