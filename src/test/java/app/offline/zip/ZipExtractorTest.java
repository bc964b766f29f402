package app.offline.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipExtractorTest {

    private static File zip(String... namesAndTexts) throws Exception {
        File f = File.createTempFile("res", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void unzipsEntriesAndSkipsPathsLeavingTheTarget() throws Exception {
        File dest = Files.createTempDirectory("dest").toFile();
        File z = zip("web/index.html", "<html>", "../evil.txt", "x");
        List<File> out = ZipExtractor.INSTANCE.unzip(z.getPath(), dest.getPath());
        assertEquals("<html>", new String(Files.readAllBytes(new File(dest, "web/index.html").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        assertEquals(1, out.size());
    }

    @Test
    public void filteredUnzipKeepsOnlyMatchingEntries() throws Exception {
        File dest = Files.createTempDirectory("dest").toFile();
        File z = zip("a/one.js", "1", "b/two.js", "2");
        ZipExtractor.INSTANCE.unzipFiltered(z.getPath(), dest.getPath(), "a/");
        assertTrue(new File(dest, "a/one.js").exists());
        assertFalse(new File(dest, "b/two.js").exists());
    }
}
