package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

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

import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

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
import org.robolectric.Shadows;

import stub.server.StubServer;

// Name order: the empty-proxy test runs before any init of the process (the offline manager stays initialised once it is).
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
        byte[] zip = zip("var offline = 1;");
        session.handle("server put file:page.html " + HTML);
        session.handle("server put offline:resource {\"projects\":[{\"id\":\"r1\",\"type\":2,\"utime\":1,\"full_url\":\"" + serve(session, "res.zip", zip)
                + "\",\"full_md5\":\"" + HashUtils.instance.md5(zip) + "\",\"extend\":{\"web\":\"" + page + "\"}}]}");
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

    private static String webView(StartSession session, String method, String url) {
        return session.handle("send dev.flutter.pigeon.WebViewHostApi." + method + " [1" + (url == null ? "" : ",\"" + url + "\",{}") + "]");
    }

    private static byte[] zip(String text) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("app.js"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return zip.toByteArray();
    }

    private static String serve(StartSession session, String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        session.handle("server put file:" + name + " @" + file.getAbsolutePath());
        return StubServer.get().url() + "/files/" + name;
    }

    /** Runs first (no init yet in this JVM): the factory gives the webview plugin's WebView the empty proxy, which loads at once. */
    @Test
    public void aWebViewBeforeInitLoadsThroughTheEmptyProxy() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String page = StubServer.get().url() + "/files/early.html";
        webView(session, "create", null);
        assertEquals("reply [null]", webView(session, "loadUrl", page));
        assertEquals("reply [\"" + page + "\"]", webView(session, "getUrl", null));
    }

    /** A later init fetches the config again; the served bsdiff diff patches the cached package into the new one. */
    @Test
    public void secondInitPatchesThePackageWithTheServedDiff() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String url = StubServer.get().url();
        String page = url + "/files/diff-page.html";
        byte[] old = zip("var v = 1;");
        byte[] now = zip("var v = 2;");
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        io.sigpipe.jbsdiff.Diff.diff(old, now, diff);
        String project = "{\"projects\":[{\"id\":\"d1\",\"type\":2,\"extend\":{\"web\":\"" + page + "\"},";
        session.handle("server put offline:resource " + project + "\"utime\":1,\"full_url\":\"" + serve(session, "d-old.zip", old)
                + "\",\"full_md5\":\"" + HashUtils.instance.md5(old) + "\"}]}");
        init(session, url, true);
        String arg = " {\"url\":\"" + page + "\"}";
        waitFor(session, arg, "var v = 1;");
        session.handle("server put offline:resource " + project + "\"utime\":2,\"full_url\":\"" + url + "/files/not-served.zip\",\"full_md5\":\""
                + HashUtils.instance.md5(now) + "\",\"diff_url\":\"" + serve(session, "d.diff", diff.toByteArray())
                + "\",\"diff_md5\":\"" + HashUtils.instance.md5(diff.toByteArray()) + "\"}]}");
        init(session, url, true);
        waitFor(session, arg, "var v = 2;");
    }

    private static void waitFor(StartSession session, String arg, String appJs) throws Exception {
        File file = null;
        for (int i = 0; i < 500; i++) {
            String path = session.handle("call flutter_offline_resource getWebResourceLocalPath" + arg).replaceAll("^result \"|\"$", "");
            file = new File(path, "app.js");
            if (file.isFile() && appJs.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) return;
            StartSession.idle();
            Thread.sleep(20);
        }
        assertEquals(appJs, file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : file + " missing");
    }

    /** A request for a cached folder of per-query files that carries no query finds no entry (and does not throw). */
    @Test
    public void folderRequestWithoutAQueryFindsNoEntry() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String url = StubServer.get().url();
        String page = url + "/files/api-page";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("app.js"));
            out.write("var api = 1;".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("api/page=1"));
            out.write("[]".getBytes(StandardCharsets.UTF_8));
        }
        byte[] zip = bytes.toByteArray();
        session.handle("server put offline:resource {\"projects\":[{\"id\":\"a1\",\"type\":2,\"utime\":1,\"full_url\":\"" + serve(session, "api.zip", zip)
                + "\",\"full_md5\":\"" + HashUtils.instance.md5(zip) + "\",\"extend\":{\"web\":\"" + page + "\"}}]}");
        init(session, url, true);
        waitFor(session, " {\"url\":\"" + page + "\"}", "var api = 1;");
        assertNotNull(OfflineResourceFacade.instance.getResourceForUrl(page, page + "/api?page=1"));
        assertNull(OfflineResourceFacade.instance.getResourceForUrl(page, page + "/api"));
    }

    /** The webview plugin's WebView loads a page whose SSR html is on disk through the offline proxy; its client answers it from that file. */
    @Test
    public void webViewOfThePluginAnswersACachedPageFromDisk() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String page = StubServer.get().url() + "/files/cached.html";
        session.handle("server put file:cached.html " + HTML);
        init(session, StubServer.get().url(), false);
        SsrProject project = new SsrProject("c1", 2, page);
        Files.write(new File(PathResolver.INSTANCE.resolve(SsrUtil.getHtmlName(project))).toPath(), HTML.getBytes(StandardCharsets.UTF_8));
        OfflineManager.INSTANCE.getCacheHelper().updateSsrConfig(new SsrConfig(null, new ArrayList<>(Collections.singletonList(project))));
        webView(session, "create", null);
        webView(session, "loadUrl", page);
        assertEquals("reply [\"" + page + "\"]", webView(session, "getUrl", null));
        WebView view = WebViewFlutterPlugin.instances.get(1L);
        WebResourceResponse response = Shadows.shadowOf(view).getWebViewClient().shouldInterceptRequest(view, page);
        assertNotNull(response);
        assertEquals(HTML, new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void openLogTurnsTheLogOnAndUnknownMethodsAreNotImplemented() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        assertEquals("result null", session.handle("call flutter_offline_resource openLog"));
        assertTrue(app.offline.manager.log.AppLogger.Logger.isDebug());
        assertEquals("notImplemented", session.handle("call flutter_offline_resource nothing"));
    }
}
