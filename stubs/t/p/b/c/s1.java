// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: Player.
package t.p.b.c;

import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

/** Player: the members the app calls (n = addListener, l = setMediaItem). */
public interface s1 {
    boolean isPlaying();
    void n(e listener);
    void setVideoTextureView(TextureView view);
    long getCurrentPosition();
    long getDuration();
    float getVolume();
    void setVolume(float volume);
    void play();
    void pause();
    void prepare();
    void release();
    void setRepeatMode(int mode);
    void l(i1 mediaItem);

    /** Player.Commands */
    final class b {}
    /** Player.Events */
    final class d {}
    /** Player.PositionInfo */
    final class f {}

    /** Player.Listener: every callback does nothing unless overridden. */
    interface e {
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onPlayerError(ExoPlaybackException error) {}
        default void onAudioAttributesChanged(t.p.b.c.l2.p_2 audioAttributes) {}
        default void onAvailableCommandsChanged(b availableCommands) {}
        default void onCues(List cues) {}
        default void onDeviceInfoChanged(t.p.b.c.n2.b deviceInfo) {}
        default void onDeviceVolumeChanged(int volume, boolean muted) {}
        default void onEvents(s1 player, d events) {}
        default void onIsLoadingChanged(boolean isLoading) {}
        default void onLoadingChanged(boolean isLoading) {}
        default void onMediaItemTransition(i1 mediaItem, int reason) {}
        default void onMediaMetadataChanged(j1 mediaMetadata) {}
        default void onMetadata(Metadata metadata) {}
        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
        default void onPlaybackParametersChanged(q1 playbackParameters) {}
        default void onPlaybackStateChanged(int playbackState) {}
        default void onPlaybackSuppressionReasonChanged(int reason) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onPositionDiscontinuity(int reason) {}
        default void onPositionDiscontinuity(f oldPosition, f newPosition, int reason) {}
        default void onRenderedFirstFrame() {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onSeekProcessed() {}
        default void onShuffleModeEnabledChanged(boolean enabled) {}
        default void onSkipSilenceEnabledChanged(boolean enabled) {}
        default void onStaticMetadataChanged(List metadataList) {}
        default void onSurfaceSizeChanged(int width, int height) {}
        default void onTimelineChanged(h2 timeline, int reason) {}
        default void onTimelineChanged(h2 timeline, Object manifest, int reason) {}
        default void onTracksChanged(TrackGroupArray trackGroups, t.p.b.c.v2.k selections) {}
        default void onVideoSizeChanged(int width, int height, int rotation, float ratio) {}
        default void onVideoSizeChanged(t.p.b.c.z2.z_2 videoSize) {}
        default void onVolumeChanged(float volume) {}
    }
}
