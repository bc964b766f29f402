package imam.download.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImamDownloadPluginTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final StartSession session = new StartSession(new PrintStream(printed, true));

    /** A chapter's archive: one file, ayah.txt. */
    private static File chapterArchive() throws Exception {
        File archive = File.createTempFile("chapter", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = out.createArchiveEntry(new File("x"), "ayah.txt");
            out.putArchiveEntry(entry);
            out.write("bismillah".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        return archive;
    }

    /** Dart awaits initialize, the notification calls and the list calls, also with a blank list or id. */
    @Test
    public void initializeAndCallsWithABlankListAreAnswered() {
        assertEquals("result true", session.handle("call imam_download initialize"));
        assertEquals("result true", session.handle("call imam_download removeNotification"));
        assertEquals("result true", session.handle("call imam_download insertImamDownloadList {\"list\":\"\"}"));
        assertEquals("result {\"list\":\"[]\"}", session.handle("call imam_download loadTaskEntityList {\"imamId\":\"\"}"));
    }

    @Test
    public void startDownloadFetchesAndUnpacksChapters() throws Exception {
        File archive = chapterArchive();
        for (int i = 1; i <= 114; i++) {
            session.handle(String.format("server put file:imam1/%03d.7z @%s", i, archive));
        }
        File dir = new File(session.app.getFilesDir(), "imam");
        session.handle("listen imam_download_stream");
        String entity = "{\\\"id\\\":\\\"imam1\\\",\\\"sourceDir\\\":\\\"/imam1/\\\",\\\"imamName\\\":\\\"A\\\"}";
        String answer = session.handle("call imam_download startDownload {\"imamDownloadEntity\":\"" + entity + "\",\"fileDir\":\"" + dir + "\"}");
        assertEquals("result true", answer);
        File reciter = new File(dir, "imam1");
        String downloaded = "\\\"downloadState\\\":\\\"downloaded\\\"";
        for (int i = 0; i < 1500 && !(printed.toString().contains(downloaded) && reciter.list((d, n) -> n.endsWith(".7z")).length == 0); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertEquals("bismillah", new String(Files.readAllBytes(new File(dir, "imam1/001/ayah.txt").toPath()), StandardCharsets.UTF_8));
        // The reciter shows "downloaded" with all 114 chapters unpacked: no archive stays packed.
        assertTrue(printed.toString().contains(downloaded));
        assertEquals(0, reciter.list((d, n) -> n.endsWith(".7z")).length);
        for (int i = 1; i <= 114; i++) {
            assertTrue(String.format("%03d", i), new File(reciter, String.format("%03d/ayah.txt", i)).exists());
        }
    }

    @Test
    public void chaptersMissingOnTheServerEndTheReciterFailed() throws Exception {
        File archive = chapterArchive();
        session.handle("server put file:imam2/001.7z @" + archive);
        session.handle("server put file:imam2/002.7z @" + archive);
        File dir = new File(session.app.getFilesDir(), "imam");
        session.handle("listen imam_download_stream");
        String entity = "{\\\"id\\\":\\\"imam2\\\",\\\"sourceDir\\\":\\\"/imam2/\\\",\\\"imamName\\\":\\\"B\\\"}";
        session.handle("call imam_download startDownload {\"imamDownloadEntity\":\"" + entity + "\",\"fileDir\":\"" + dir + "\"}");
        // The 112 chapters that answer 404 fail after their retries, so the manager settles the reciter as failed.
        String paused = "\\\"downloadState\\\":\\\"paused\\\"";
        for (int i = 0; i < 3000 && !printed.toString().contains(paused); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertTrue(printed.toString().contains(paused));
        assertFalse(printed.toString().contains("\\\"downloadState\\\":\\\"downloaded\\\""));
        assertTrue(new File(dir, "imam2/002/ayah.txt").exists());
    }
}
