// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: ExoPlayer. Plays nothing: once a media item is set and prepared, play() reports playing and the position runs on SystemClock.uptimeMillis up to a 15 s duration.
package com.torrono.sdk.library.exoplayer2.core;

import android.content.Context;
import android.view.TextureView;

import com.torrono.sdk.library.exoplayer2.common.MediaItem;
import com.torrono.sdk.library.exoplayer2.common.Player;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem item;
    private boolean prepared, playing;
    private long position, startedAt;
    private float volume = 1f;

    public static final class Builder {
        public Builder(Context context) {}
        public ExoPlayer build() { return new ExoPlayer(); }
    }

    public void addListener(Listener listener) { listeners.add(listener); }
    public void setVideoTextureView(TextureView view) {}
    public boolean isPlaying() { return playing; }
    public long getDuration() { return prepared && item != null ? 15_000L : 0L; }
    public long getCurrentPosition() {
        return Math.min(playing ? position + android.os.SystemClock.uptimeMillis() - startedAt : position, getDuration());
    }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public void setMediaItem(MediaItem mediaItem) { item = mediaItem; position = 0; }
    public void setRepeatMode(int mode) {}
    public void prepare() { prepared = true; }
    public void play() {
        if (playing || !prepared || item == null) return;
        playing = true;
        startedAt = android.os.SystemClock.uptimeMillis();
        for (Listener l : new ArrayList<>(listeners)) l.onIsPlayingChanged(true);
    }
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        for (Listener l : new ArrayList<>(listeners)) l.onIsPlayingChanged(false);
    }
    public void release() { playing = false; listeners.clear(); }
}
