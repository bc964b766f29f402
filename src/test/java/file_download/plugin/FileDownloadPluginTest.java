package file_download.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadPluginTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StartSession session;
    private File dir;

    /** A file_download task of that id, into dir (the file there under its id, the temp file beside it). */
    static String task(File dir, String id, String url) {
        return "{\"id\":\"" + id + "\",\"url\":\"" + url + "\",\"filePath\":\"" + dir + "/" + id
                + "\",\"tempPath\":\"" + dir + "/" + id + ".tmp\",\"type\":\"normal\",\"groupId\":\"g\"}";
    }

    private void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !printed.toString().contains(text); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the file and for the task's end (downloadState 1), which comes once the copy into the file is done. */
    private void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !(file.exists() && printed.toString().contains("\"downloadState\":1")); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
    }

    private void start() {
        session = new StartSession(new PrintStream(printed, true));
        dir = new File(session.app.getFilesDir(), "dl");
        dir.mkdirs();
        session.handle("listen file_download_stream");
    }

    /** Dart awaits every call: one whose arguments are missing or blank is answered too. */
    @Test
    public void callsWithoutTheirArgumentsAreAnswered() {
        start();
        assertEquals("result null", session.handle("call file_download pauseAll {}"));
        assertEquals("result null", session.handle("call file_download startTaskGroup {\"type\":\"dua\"}"));
        assertEquals("result null", session.handle("call file_download pauseTask"));
    }

    @Test
    public void startTaskDownloadsFilesAndReportsErrors() throws Exception {
        start();
        String url = StubServer.get().url() + "/files/";
        String a = "first file ".repeat(300) + "end";
        session.handle("server put file:a.txt " + a);
        session.handle("server put file:b.txt second");
        session.handle("call file_download startTask " + task(dir, "a", url + "a.txt"));
        session.handle("call file_download startTask " + task(dir, "b", url + "b.txt"));
        waitFor("\"id\":\"b\"");
        waitFor("\"downloadState\":1");
        for (int i = 0; i < 100 && !new File(dir, "b").exists(); i++) Thread.sleep(20);
        assertEquals(a, new String(Files.readAllBytes(new File(dir, "a").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(dir, "b").toPath()), StandardCharsets.UTF_8));

        // A 404 is retried three times, then the task is saved and reported failed (taskState 4).
        session.handle("call file_download startTask " + task(dir, "bad", url + "missing.txt"));
        waitFor("\"downloadState\":2");
        String out = printed.toString();
        String failed = out.substring(out.lastIndexOf('\n', out.indexOf("\"downloadState\":2")));
        assertTrue(out, failed.contains("\"id\":\"bad\"") && failed.contains("\"taskState\":4"));
    }

    @Test
    public void resumesFromTheByteReached() throws Exception {
        start();
        session.handle("server put file:r.txt 0123456789abcdef");
        Files.write(new File(dir, "r.tmp").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        String t = task(dir, "r", StubServer.get().url() + "/files/r.txt").replace("}", ",\"downloadedSize\":10,\"totalSize\":16}");
        session.handle("call file_download startTask " + t);
        waitFor(new File(dir, "r"));
        assertEquals("0123456789abcdef", new String(Files.readAllBytes(new File(dir, "r").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void restartsATempFileThatIsAlreadyWhole() throws Exception {
        start();
        session.handle("server put file:w.txt 0123456789abcdef");
        Files.write(new File(dir, "w.tmp").toPath(), "0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        String t = task(dir, "w", StubServer.get().url() + "/files/w.txt").replace("}", ",\"downloadedSize\":16,\"totalSize\":16}");
        session.handle("call file_download startTask " + t);
        waitFor(new File(dir, "w"));
        assertTrue(new File(dir, "w").exists());
        assertEquals("0123456789abcdef", new String(Files.readAllBytes(new File(dir, "w").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aTakenNameInADottedFolderGetsItsSuffixOnTheFile() throws Exception {
        start();
        File dotted = new File(session.app.getFilesDir(), "dl.v2");
        dotted.mkdirs();
        Files.write(new File(dotted, "n").toPath(), "older".getBytes(StandardCharsets.UTF_8));
        session.handle("server put file:n.txt newer file");
        session.handle("call file_download startTask " + task(dotted, "n", StubServer.get().url() + "/files/n.txt"));
        File renamed = new File(dotted, "n(1)");
        waitFor(renamed);
        assertTrue(renamed.exists());
        assertEquals("newer file", new String(Files.readAllBytes(renamed.toPath()), StandardCharsets.UTF_8));
    }
}
