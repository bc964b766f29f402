// Stand-in for the native 7z extractor of lib7z (com.hzy:libp7zip): the same calls, done in Java by Apache Commons Compress.
package com.hzy.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Z7Extractor {
    private Z7Extractor() {
    }

    /** Unpacks the 7z archive at filePath into outPath: 0 on success, -1 on failure. */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        try (SevenZFile archive = new SevenZFile(new File(filePath))) {
            File root = new File(outPath).getCanonicalFile();
            SevenZArchiveEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath())) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = archive.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            if (callback != null) callback.onSucceed();
            return 0;
        } catch (IOException | RuntimeException e) {
            if (callback != null) callback.onError(-1, String.valueOf(e.getMessage()));
            return -1;
        }
    }

    /** Copies the asset to a temporary file and unpacks it there. */
    public static int extractAsset(AssetManager assets, String assetPath, String outPath, IExtractCallback callback) {
        File tmp = null;
        try (InputStream in = assets.open(assetPath)) {
            tmp = File.createTempFile("asset", ".7z");
            try (OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            }
            return extractFile(tmp.getPath(), outPath, callback);
        } catch (IOException e) {
            if (callback != null) callback.onError(-1, String.valueOf(e.getMessage()));
            return -1;
        } finally {
            if (tmp != null) tmp.delete();
        }
    }
}
