package ad.support;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text files of the ad cache. */
public final class FileUtils2 {
    private FileUtils2() {}

    public static void writeText(String path, String text) throws IOException {
        File f = new File(path);
        File dir = f.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        Files.write(f.toPath(), String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Deletes the file or the folder with all it holds; true when nothing is left. */
    public static boolean deleteFiles(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        return !f.exists() || f.delete();
    }
}
