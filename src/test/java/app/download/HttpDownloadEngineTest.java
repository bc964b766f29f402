package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

import app.download.core.DownloadSettings;
import app.download.mix.NetworkClient;
import app.download.task2.DownloadManager;
import app.download.task2.DownloadUrl;
import app.download.task2.HttpTaskParam;
import app.download.task2.TaskInfo;
import stub.server.FileServerHandler;
import stub.server.StubServer;

/** The HTTP engine (task2.DownloadManager over DownloadDispatcher/HttpDownloadTask) against the file server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadEngineTest {
    private static final String BODY = "bytes fetched by the engine";

    private static TaskInfo download(String name, String ptag) throws Exception {
        StubServer server = StubServer.get();
        FileServerHandler.install(server);
        server.put("file:" + name, BODY);
        server.put("ptag:" + name, ptag);
        // The Application first: creating it configures the engine.
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        DownloadSettings.testMode = true;
        // The engine runs on the start's config (the Application configures it). The JDK server behind the stand-in
        // capitalises header names; the file host sends x-amz-* in lower case.
        assertTrue(DownloadManager.configure);
        NetworkClient.INSTANCE.init(Collections.singletonList(chain -> {
            Response response = chain.proceed(chain.request());
            Headers.Builder headers = new Headers.Builder();
            for (int i = 0; i < response.headers().size(); i++) {
                String header = response.headers().name(i);
                headers.add(header.toLowerCase(Locale.ROOT).startsWith("x-amz-") ? header.toLowerCase(Locale.ROOT) : header,
                        response.headers().value(i));
            }
            return response.newBuilder().headers(headers.build()).build();
        }));
        DownloadUrl url = new DownloadUrl(server.url() + FileServerHandler.PATH + name, null, null, null);
        TaskInfo info = DownloadManager.instance.launchTask(new HttpTaskParam.HttpTaskParamBuilder(url)
                .withParentDir(new File(root, "dl").getAbsolutePath()).withFilename(name).build());
        assertNotNull(info);
        String key = info.taskKey;
        for (int i = 0; i < 200 && !"SUCCESS".equals(info.state) && !("ERROR".equals(info.state) && info.errorInfo != null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            info = DownloadDispatcher.INSTANCE.findTaskInfo(key);
        }
        return info;
    }

    @Test
    public void fileWithTheAnnouncedMd5Succeeds() throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(BODY.getBytes(StandardCharsets.UTF_8))));
        TaskInfo info = download("good.bin", md5);
        assertEquals(String.valueOf(info.errorInfo), "SUCCESS", info.state);
        File file = new File(info.getFilePath(), info.fileName);
        assertEquals(BODY, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void md5MismatchEndsInError() throws Exception {
        TaskInfo info = download("bad.bin", "00000000000000000000000000000000");
        assertEquals("ERROR", info.state);
        assertNotNull(info.errorInfo);
    }
}
