package app.ads.sdk.net.utils;

import java.io.File;

public final class DownloadFileUtils {
    private DownloadFileUtils() {}

    /** Makes the folder (and its parents) if missing; false when it can't be made. */
    public static boolean createFolder(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
