// Stands for the native FilePatchLibrary's PatchUtils (bsdiff patches), applied here by jbsdiff.
package com.resource.patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PatchUtils {
    private PatchUtils() {
    }

    /** Writes newPath = oldPath patched by the bsdiff patch at patchPath. */
    public static int patch(String oldPath, String newPath, String patchPath) throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(oldPath));
        byte[] diff = Files.readAllBytes(Paths.get(patchPath));
        try (OutputStream out = new FileOutputStream(newPath)) {
            io.sigpipe.jbsdiff.Patch.patch(old, diff, out);
        }
        return 0;
    }
}
