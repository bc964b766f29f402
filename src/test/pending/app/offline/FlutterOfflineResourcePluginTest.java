package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterOfflineResourcePluginTest {
    @Test
    public void initThenCheckAllFetchesTheSsrPage() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String url = StubServer.get().url();
        String page = url + "/files/page.html";
        session.handle("server put file:page.html <html>offline page</html>");
        session.handle("server put offline:ssr {\"projects\":[{\"id\":\"p1\",\"utime\":1,\"web\":\"" + page + "\"}]}");
        session.handle("server put offline:resource {\"projects\":[]}");
        assertEquals("result true", session.handle("call flutter_offline_resource init {\"serviceHost\":\"" + url
                + "/offline\",\"resourceServicePath\":\"/resource\",\"ssrServicePath\":\"/ssr\","
                + "\"isFetchResourceAfterInit\":true,\"fetchOnWifi\":false}"));
        assertEquals("result true", session.handle("call flutter_offline_resource isInit"));
        session.handle("call flutter_offline_resource checkAllSSRConfig");
        String path = null;
        for (int i = 0; i < 300 && (path == null || path.equals("result null")); i++) {
            StartSession.idle();
            Thread.sleep(20);
            path = session.handle("call flutter_offline_resource getWebResourceLocalPath {\"url\":\"" + page + "\"}");
        }
        assertTrue(path, new File(path.substring("result ".length())).exists());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        assertEquals("notImplemented", session.handle("call flutter_offline_resource nothing"));
    }
}
