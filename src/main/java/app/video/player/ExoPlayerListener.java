/*
 * Adapts player events to a VideoPlayerListener. Playing-state changes pass straight through, and
 * playback errors are wrapped in a VideoError$PlaybackException before they are forwarded. Other
 * Player.Listener callbacks keep their default behavior.
 */
package app.video.player;

import com.torrono.sdk.core.video.VideoError$PlaybackException;
import com.torrono.sdk.library.exoplayer2.common.PlaybackException;
import com.torrono.sdk.library.exoplayer2.common.Player;

/**
 * Exo播放器监听事件
 *
 */
public final class ExoPlayerListener implements Player.Listener {
    public final VideoPlayer.VideoPlayerListener listener;

    public ExoPlayerListener(VideoPlayer.VideoPlayerListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        listener.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // A null error message is replaced with a fixed fallback text, so the wrapped error always
        // carries a message.
        listener.onPlaybackError(new VideoError$PlaybackException(error, error.getMessage() != null ? error.getMessage() : "播放失败，未知错误"));
    }
}
