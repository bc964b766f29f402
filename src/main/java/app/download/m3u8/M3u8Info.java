package app.download.m3u8;

import java.util.ArrayList;
import java.util.List;

/** A parsed playlist: its segments, its AES-128 key (hex) and IV (hex, may be empty), the media sequence number of its first segment, and the audio rendition if any. */
public final class M3u8Info {
    final List<M3u8Segment> segments = new ArrayList<>();
    String key;
    String keyIv;
    String method;
    long mediaSequence;
    M3u8Info audio;

    public boolean isMediaPlaylist() {
        return !segments.isEmpty();
    }

    public boolean isEncrypted() {
        return method != null && !"NONE".equals(method);
    }

    public List<M3u8Segment> getSegments() {
        return segments;
    }

    public String getKey() {
        return key;
    }

    public String getKeyIv() {
        return keyIv;
    }

    public long getMediaSequence() {
        return mediaSequence;
    }

    public String getMethod() {
        return method;
    }

    public M3u8Info getAudio() {
        return audio;
    }
}
