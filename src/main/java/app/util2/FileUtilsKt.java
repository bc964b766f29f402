/*
 * Small file helpers: a lookup of a direct child by exact name and a byte-to-megabyte conversion.
 */
package app.util2;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileUtilsKt {
    /**
     * 筛选文件
     *
     * @return File?
     */
    public static final File findFileByName(File $this$findFile, String fileName) {
        File[] $this$forEach$iv;
        Intrinsics.checkNotNullParameter($this$findFile, "$this$findFile");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Only direct children are searched, not subfolders; a non-directory, a folder where
        // listFiles gives null, or an empty folder each give null.
        if ($this$findFile.isDirectory() && ($this$forEach$iv = $this$findFile.listFiles()) != null
                && $this$forEach$iv.length != 0) {
            for (File it : $this$forEach$iv) {
                if (!Intrinsics.areEqual(it.getName(), fileName)) {
                    continue;
                } else {
                    return it;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 格式化字节数
     */
    public static final double bytesToMb(long bytes) {
        // Integer division happens before the cast, so 1572864 bytes gives 1536, then 1, and
        // returns 1.0, not 1.5.
        return bytes == 0L ? 0.0 : (double) (bytes / 1024 / 1024);
    }
}
