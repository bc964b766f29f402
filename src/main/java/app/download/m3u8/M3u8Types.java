package app.download.m3u8;

/** Content types that mark an HLS playlist. */
public final class M3u8Types {
    public static final M3u8Types INSTANCE = new M3u8Types();
    private static final String[] MIME_TYPES = {"application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/mpegurl", "audio/x-mpegurl", "video/m3u8"};

    public String[] getMimeTypes() {
        return MIME_TYPES.clone();
    }
}
