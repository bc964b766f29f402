package app.download.util;

import app.download.m3u8.M3u8Parser;

/** Whether a downloaded file is an HLS playlist, by its name or MIME type. */
public final class M3u8Checker {
    public static final M3u8Checker INSTANCE = new M3u8Checker();

    public boolean isM3u8(String fileName, String mimeType) {
        return M3u8Parser.INSTANCE.isM3u8(fileName, mimeType);
    }
}
