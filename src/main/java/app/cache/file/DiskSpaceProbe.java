package app.cache.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** File helpers of the video cache's LRU trimming. */
final class DiskSpaceProbe {
    private DiskSpaceProbe() {}

    /** Marks file as just used (its last-modified time becomes now). */
    static void touch(File file) throws IOException {
        if (!file.exists()) return;
        long now = System.currentTimeMillis();
        if (!file.setLastModified(now)) {
            // Some file systems refuse setLastModified: rewriting a byte updates the time.
            long length = file.length();
            if (length == 0) {
                file.delete();
                file.createNewFile();
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                raf.seek(length - 1);
                byte last = raf.readByte();
                raf.seek(length - 1);
                raf.write(last);
            }
        }
    }

    /** The files of dir, least recently used first. */
    static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, Comparator.comparingLong(File::lastModified));
        return list;
    }
}
