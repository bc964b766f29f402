package app.download.m3u8;

/** One media segment of a playlist, with its absolute URL. */
public final class M3u8Segment {
    private final String url;

    public M3u8Segment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
