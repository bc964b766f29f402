package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigPluginTest {
    private static final String GET = "call remote_config getFunction {\"sectionKey\":\"dev\",\"functionKey\":\"one_pixel\"}";

    @Test
    public void getFunctionReturnsTheServersSectionAndUpdatesReachListeners() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StartSession session = new StartSession(System.out);
            session.handle("server put config {\"dev\":{\"utime\":5,\"one_pixel\":{\"enable\":true,\"utime\":5}}}");
            session.handle("call remote_config fetchUpdate");
            assertEquals("result {\"enable\":true,\"utime\":5}", poll(session, "result {\"enable\":true,\"utime\":5}"));

            session.handle("call remote_config registerFunctionUpdateListener {\"sectionKey\":\"dev\",\"functionKey\":\"one_pixel\"}");
            session.handle("server put config {\"dev\":{\"utime\":6,\"one_pixel\":{\"enable\":false,\"utime\":6}}}");
            session.handle("call remote_config fetchUpdate");
            poll(session, "result {\"enable\":false,\"utime\":6}");
            assertTrue(printed.toString().contains("onFunctionUpdate {\"key\":\"dev#one_pixel\"}"));
        } finally {
            System.setOut(stdout);
        }
    }

    /** The fetch runs in the background, and the start's own fetch may hold this one back: fetches and asks again until the answer comes (15 s at most). */
    private static String poll(StartSession session, String expected) throws InterruptedException {
        String answer = null;
        for (int i = 0; i < 150 && !expected.equals(answer); i++) {
            if (i > 0) {
                Thread.sleep(100);
                session.handle("call remote_config fetchUpdate");
            }
            answer = session.handle(GET);
        }
        return answer;
    }
}
