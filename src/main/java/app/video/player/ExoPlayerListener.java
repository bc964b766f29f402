package app.video.player;

import com.torrono.sdk.library.exoplayer2.common.Player;

/**
 * Exo播放器监听事件
 *
 */
public final class ExoPlayerListener implements Player.Listener {
    /**
     * Adapter built by ExoVideoPlayer.addListener, one instance per call.
     */
    public final VideoPlayer.VideoPlayerListener listener;

    public ExoPlayerListener(VideoPlayer.VideoPlayerListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        listener.onIsPlayingChanged(isPlaying);
    }
}
