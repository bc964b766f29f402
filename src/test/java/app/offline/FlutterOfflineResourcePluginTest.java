package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import app.offline.zip.HashUtils;
import app.start.StartSession;

import io.flutter.plugins.webviewflutter.WebViewClientFlutterApiImpl;
import io.flutter.plugins.webviewflutter.offlinesupport.webclient.OfflineWebViewClientImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterOfflineResourcePluginTest {
    private static final String HTML = "<html>offline page</html>";

    /** init at the stub server fetches the resource package; checkAllSSRConfig fetches the SSR page; a client of the area serves it from disk. */
    @Test
    public void initAndCheckAllFetchPackageAndPage() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String url = StubServer.get().url();
        String page = url + "/files/page.html";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("app.js"));
            out.write("var offline = 1;".getBytes(StandardCharsets.UTF_8));
        }
        File zipFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res.zip");
        Files.write(zipFile.toPath(), zip.toByteArray());
        String md5 = HashUtils.instance.md5(zip.toByteArray());
        session.handle("server put file:page.html " + HTML);
        session.handle("server put file:res.zip @" + zipFile.getAbsolutePath());
        session.handle("server put offline:resource {\"projects\":[{\"id\":\"r1\",\"type\":2,\"utime\":1,\"full_url\":\""
                + url + "/files/res.zip\",\"full_md5\":\"" + md5 + "\",\"extend\":{\"web\":\"" + page + "\"}}]}");
        session.handle("server put offline:ssr {\"projects\":[{\"id\":\"p1\",\"utime\":1,\"web\":\"" + page + "\"}]}");
        assertEquals("result true", session.handle("call flutter_offline_resource init {\"serviceHost\":\"" + url
                + "\",\"resourceServicePath\":\"/offline/resource\",\"ssrServicePath\":\"/offline/ssr\","
                + "\"isFetchResourceAfterInit\":true,\"fetchOnWifi\":false}"));
        assertEquals("result true", session.handle("call flutter_offline_resource isInit"));
        assertEquals("result null", session.handle("call flutter_offline_resource checkAllSSRConfig"));

        String arg = " {\"url\":\"" + page + "\"}";
        OfflineWebViewClientImpl client = new OfflineWebViewClientImpl(
                new WebViewClientFlutterApiImpl(session.engine.getDartExecutor()));
        client.onLoadUrl(page);
        WebResourceResponse response = null;
        for (int i = 0; i < 500 && (response == null
                || !session.handle("call flutter_offline_resource isWebResourceReady" + arg).equals("result true")); i++) {
            StartSession.idle();
            Thread.sleep(20);
            response = client.shouldInterceptRequest(null, page);
        }
        assertEquals("result true", session.handle("call flutter_offline_resource isWebResourceReady" + arg));
        String path = session.handle("call flutter_offline_resource getWebResourceLocalPath" + arg).substring("result ".length());
        assertTrue(path, new File(path, "app.js").isFile());
        assertNotNull(response);
        assertEquals(HTML, new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("result ssr", session.handle("call flutter_offline_resource getWebPageType" + arg));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        assertEquals("notImplemented", session.handle("call flutter_offline_resource nothing"));
    }
}
