package imam.download.plugin;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void startDownloadFetchesAndUnpacksChapters() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(printed, true));
        File archive = File.createTempFile("chapter", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = out.createArchiveEntry(new File("x"), "ayah.txt");
            out.putArchiveEntry(entry);
            out.write("bismillah".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        for (int i = 1; i <= 114; i++) {
            session.handle(String.format("server put file:imam1/%03d.7z @%s", i, archive));
        }
        File dir = new File(session.app.getFilesDir(), "imam");
        session.handle("listen imam_download_stream");
        String entity = "{\\\"id\\\":\\\"imam1\\\",\\\"sourceDir\\\":\\\"/imam1/\\\",\\\"imamName\\\":\\\"A\\\"}";
        String answer = session.handle("call imam_download startDownload {\"imamDownloadEntity\":\"" + entity + "\",\"fileDir\":\"" + dir + "\"}");
        assertEquals("result true", answer);
        File last = new File(dir, "imam1/114/ayah.txt");
        for (int i = 0; i < 1500 && !last.exists(); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertEquals("bismillah", new String(Files.readAllBytes(new File(dir, "imam1/001/ayah.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(last.exists());
        assertTrue(printed.toString().contains("event imam_download_stream"));
    }
}
