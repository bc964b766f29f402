// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: SimpleExoPlayer.
package t.p.b.c;

import android.content.Context;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays nothing: once a media item is set and prepared, play() reports playing to the listeners
 * and the position runs on the clock up to a 15 s duration.
 */
public class f2 implements b1 {
    public static final long DURATION_MS = 15_000L;
    private final List<e> listeners = new ArrayList<>();
    private i1 item;
    private boolean prepared, playing;
    private long position, startedAt;
    private float volume = 1f;

    /** SimpleExoPlayer.Builder; x() = build(). */
    public static final class b {
        public b(Context context) {}
        public f2 x() { return new f2(); }
    }

    @Override public boolean isPlaying() { return playing; }
    @Override public void n(e listener) { listeners.add(listener); }
    @Override public void setVideoTextureView(TextureView view) {}
    @Override public long getCurrentPosition() {
        long p = playing ? position + System.currentTimeMillis() - startedAt : position;
        return Math.min(p, getDuration());
    }
    @Override public long getDuration() { return prepared && item != null ? DURATION_MS : 0L; }
    @Override public float getVolume() { return volume; }
    @Override public void setVolume(float volume) { this.volume = volume; }
    @Override public void play() {
        if (playing || !prepared || item == null) return;
        playing = true;
        startedAt = System.currentTimeMillis();
        for (e l : new ArrayList<>(listeners)) l.onIsPlayingChanged(true);
    }
    @Override public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        for (e l : new ArrayList<>(listeners)) l.onIsPlayingChanged(false);
    }
    @Override public void prepare() { prepared = true; }
    @Override public void release() { playing = false; listeners.clear(); }
    @Override public void setRepeatMode(int mode) {}
    @Override public void l(i1 mediaItem) { item = mediaItem; position = 0; }
}
