/*
 * Implements VideoPlayer with no player behind it. Its queries return the same zeros and false
 * that ExoVideoPlayer gives before initPlayer, so callers see the same defaults either way. Each
 * control call ends in logFailure.
 */
package app.video.player;

import android.view.ViewGroup;

import com.torrono.sdk.core.base.log.FLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in player: every action only logs a failure, queries return defaults.
 */
public final class NoOpVideoPlayer implements VideoPlayer {

    public NoOpVideoPlayer() {
        String simpleName = NoOpVideoPlayer.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "this.javaClass.simpleName");
    }

    public final void logFailure() {
        // Passes this instance to the logger with the fixed message.
        FLog.INSTANCE.debug("VideoPlayer 运行失败", this);
    }

    @Override
    public void addListener(VideoPlayer.VideoPlayerListener listener) {
        // Null arguments still throw here, even though nothing uses them.
        Intrinsics.checkNotNullParameter(listener, "listener");
        logFailure();
    }

    @Override
    public void addVideoView(boolean mute, ViewGroup viewGroup, boolean verticalVideoCenterInside) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        logFailure();
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public float getVolume() {
        return 0.0f;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() {
        logFailure();
    }

    @Override
    public void play() {
        logFailure();
    }

    @Override
    public void prepare() {
        logFailure();
    }

    @Override
    public void release() {
        logFailure();
    }

    @Override
    public void setRepeatModeOne() {
        logFailure();
    }

    @Override
    public void setVideoUrl(String url, Function0<Unit> onVideoError) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(onVideoError, "onVideoError");
        // onVideoError is never invoked, so a caller relying on it to learn of a failure gets no
        // signal.
        logFailure();
    }

    @Override
    public void setVolume(float volume) {
        logFailure();
    }
}
