package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import app.cache.model.CacheStatus;
import app.cache.model.ResourceInfo;
import app.cache.model.SsrConfig;
import app.cache.model.SsrProject;
import app.cache.model.SsrUtil;
import app.offline.manager.OfflineManager;
import app.offline.manager.OfflineResourceFacade;
import app.offline.manager.log.PathResolver;
import app.offline.zip.HashUtils;
import app.start.StartSession;

import io.flutter.plugins.webviewflutter.WebViewClientFlutterApiImpl;
import io.flutter.plugins.webviewflutter.offlinesupport.webclient.OfflineWebViewClientImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

// The first init of a process runs the checks; FilePatchLibrary (native) does not load here, which turns later inits' checks off.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FlutterOfflineResourcePluginTest {
    private static final String HTML = "<html>offline page</html>";

    private static String init(StartSession session, String host, boolean fetch) {
        return session.handle("call flutter_offline_resource init {\"serviceHost\":\"" + host
                + "\",\"resourceServicePath\":\"/offline/resource\",\"ssrServicePath\":\"/offline/ssr\","
                + "\"isFetchResourceAfterInit\":" + fetch + ",\"fetchOnWifi\":false}");
    }

    /** init at the stub server fetches the resource package (a zip, unpacked), checkAllSSRConfig the SSR page. */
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
        session.handle("server put file:page.html " + HTML);
        session.handle("server put file:res.zip @" + zipFile.getAbsolutePath());
        session.handle("server put offline:resource {\"projects\":[{\"id\":\"r1\",\"type\":2,\"utime\":1,\"full_url\":\"" + url
                + "/files/res.zip\",\"full_md5\":\"" + HashUtils.instance.md5(zip.toByteArray()) + "\",\"extend\":{\"web\":\"" + page + "\"}}]}");
        session.handle("server put offline:ssr {\"projects\":[{\"id\":\"p1\",\"utime\":1,\"web\":\"" + page + "\"}]}");
        assertEquals("result true", init(session, url, true));
        assertEquals("result true", session.handle("call flutter_offline_resource isInit"));
        assertEquals("result null", session.handle("call flutter_offline_resource checkAllSSRConfig"));

        String arg = " {\"url\":\"" + page + "\"}";
        ResourceInfo ssr = null;
        for (int i = 0; i < 500 && (ssr == null || ssr.getCacheStatus() != CacheStatus.CACHED
                || !session.handle("call flutter_offline_resource isWebResourceReady" + arg).equals("result true")); i++) {
            StartSession.idle();
            Thread.sleep(20);
            ssr = OfflineResourceFacade.instance.getOfflineResource(page);
        }
        assertEquals("result true", session.handle("call flutter_offline_resource isWebResourceReady" + arg));
        String path = session.handle("call flutter_offline_resource getWebResourceLocalPath" + arg).replaceAll("^result \"|\"$", "");
        assertTrue(path, new File(path, "app.js").isFile());
        assertEquals(HTML, new String(Files.readAllBytes(new File(ssr.getFilePath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("result \"ssr\"", session.handle("call flutter_offline_resource getWebPageType" + arg));
    }

    /** The area's WebView client answers a page whose SSR html is on disk from that file. */
    @Test
    public void webViewClientAnswersACachedPageFromDisk() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String page = "https://web.example/cached.html";
        init(session, StubServer.get().url(), false);
        SsrProject project = new SsrProject("c1", 2, page);
        Files.write(new File(PathResolver.INSTANCE.resolve(SsrUtil.getHtmlName(project))).toPath(), HTML.getBytes(StandardCharsets.UTF_8));
        OfflineManager.INSTANCE.getCacheHelper().updateSsrConfig(new SsrConfig(null, new ArrayList<>(Collections.singletonList(project))));
        OfflineWebViewClientImpl client = new OfflineWebViewClientImpl(new WebViewClientFlutterApiImpl(session.engine.getDartExecutor()));
        client.onLoadUrl(page);
        WebResourceResponse response = client.shouldInterceptRequest(null, page);
        assertNotNull(response);
        assertEquals(HTML, new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        assertEquals("notImplemented", session.handle("call flutter_offline_resource nothing"));
    }
}
