package app.consent.tcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ad_mediator's requestTcf: with TCF switched on by the remote config (for every region), UMP's form runs and Dart hears onTcfComplete. */
@RunWith(RobolectricTestRunner.class)
public class ConsentRequestTest {
    private static final String GET = "call remote_config getFunction {\"sectionKey\":\"app_ad_control\",\"functionKey\":\"cfg_tcf\"}";

    @Test
    public void requestTcfAnswersAndTellsDart() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StartSession session = new StartSession(System.out);
            session.handle("server put config {\"app_ad_control\":{\"utime\":5,\"cfg_tcf\":{\"enable\":true,\"local_check_cou\":false,\"utime\":5}}}");
            // The start's own fetch may hold this one back: fetch and ask again until the section has come.
            String answer = null;
            for (int i = 0; i < 150 && !"result {\"enable\":true,\"local_check_cou\":false,\"utime\":5}".equals(answer); i++) {
                if (i > 0) {
                    Thread.sleep(100);
                    session.handle("call remote_config fetchUpdate");
                }
                answer = session.handle(GET);
            }
            assertEquals("result true", session.handle("call ad_mediator requestTcf"));
            assertTrue(printed.toString().contains("-> dart ad_mediator onTcfComplete"));
        } finally {
            System.setOut(stdout);
        }
    }
}
