package app.fileio;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileIoPluginTest {

    @Test
    public void un7zFileUnpacksTheArchive() throws Exception {
        StartSession session = new StartSession(System.out);
        File dir = session.app.getCacheDir();
        File archive = new File(dir, "pages.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("svg/page1.svg");
            out.putArchiveEntry(entry);
            out.write("<svg/>".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        File to = new File(dir, "out");
        assertEquals("result 0", session.handle("call file_io_plugin un7zFile {\"from\":\"" + archive + "\",\"to\":\"" + to + "\"}"));
        assertEquals("<svg/>", new String(Files.readAllBytes(new File(to, "svg/page1.svg").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingArchiveOrArgumentIsAnError() {
        StartSession session = new StartSession(System.out);
        assertEquals("result -1", session.handle("call file_io_plugin un7zFile {\"from\":\"/nothing.7z\",\"to\":\"/tmp/x\"}"));
        assertEquals("error args error null", session.handle("call file_io_plugin un7zFile {\"from\":\"/nothing.7z\"}"));
    }
}
