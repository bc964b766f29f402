/*
 * Implements VideoPlayer on top of one ExoPlayer instance, which exists only after initPlayer.
 * Until then each control call does nothing and each query returns 0 or false, so early calls,
 * listeners included, are silently dropped. A working order is initPlayer, then setVideoUrl,
 * addListener and addVideoView, then prepare and play. release ends the player but leaves the
 * field set.
 */
package app.video.player;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrono.sdk.library.exoplayer2.common.MediaItem;
import com.torrono.sdk.library.exoplayer2.core.ExoPlayer;
import com.torrono.sdk.library.exoplayer2.ui.PlayerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ExoVideoPlayer implements VideoPlayer {
    /**
     * Null until initPlayer; each method copies it to a local before its null check.
     */
    public ExoPlayer exoPlayer;

    @Override
    public void addListener(VideoPlayerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.addListener(new ExoPlayerListener(listener));
        }
    }

    @Override
    public void addVideoView(boolean mute, ViewGroup viewGroup, boolean verticalVideoCenterInside) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // mute selects a bare TextureView with computed layout params; otherwise a PlayerView
            // with its controller hidden is added through attachView. The flag itself does not
            // change the volume.
            if (mute) {
                TextureView surface = new TextureView(viewGroup.getContext());
                FrameLayout.LayoutParams params = createLayoutParams(viewGroup, verticalVideoCenterInside, surface);
                player.setVideoTextureView(surface);
                viewGroup.addView(surface, params);
                return;
            }
            PlayerView playerView = new PlayerView(viewGroup.getContext());
            playerView.setPlayer(exoPlayer);
            playerView.setUseController(false);
            attachView(playerView, viewGroup);
        }
    }

    public void attachView(View childView, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(childView, "childView");
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // Delegates to VideoPlayer.PlayerViewUtils, passing this player as the first argument.
        VideoPlayer.PlayerViewUtils.addFullSizeView(this, childView, viewGroup);
    }

    public void initPlayer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        exoPlayer = new ExoPlayer.Builder(context).build();
    }

    @Override
    public int getCurrentPosition() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // The long position in milliseconds is narrowed to int, so positions beyond
            // Integer.MAX_VALUE ms (about 596 hours) wrap.
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public float getVolume() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            return player.getVolume();
        }
        return 0.0f;
    }

    @Override
    public boolean isPlaying() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void play() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void prepare() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.prepare();
        }
    }

    @Override
    public void release() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void setRepeatModeOne() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // 1 is ExoPlayer's repeat-one mode, which loops the current item.
            player.setRepeatMode(1);
        }
    }

    @Override
    public void setVideoUrl(String url, Function0<Unit> onVideoError) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(onVideoError, "onVideoError");
        MediaItem mediaItem = MediaItem.fromUri(url);
        Intrinsics.checkNotNullExpressionValue(mediaItem, "MediaItem.fromUri(url)");
        Log.d("Player-Test", "video url: " + url);
        // Rejects the url when the media item has no local configuration or the url is empty; e.g.
        // setVideoUrl("", cb) invokes cb and leaves the player untouched.
        if (mediaItem.localConfiguration == null || url.length() == 0) {
            onVideoError.invoke();
            return;
        }
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // Only sets the item; the caller still has to call prepare so that play has something
            // loaded.
            player.setMediaItem(mediaItem);
        }
    }

    @Override
    public void setVolume(float volume) {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public FrameLayout.LayoutParams createLayoutParams(ViewGroup viewGroup, boolean verticalVideoCenterInside, TextureView textureView) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        Intrinsics.checkNotNullParameter(textureView, "textureView");
        // Same delegation as attachView; verticalVideoCenterInside is passed through unchanged.
        return VideoPlayer.PlayerViewUtils.createVideoLayoutParams(this, viewGroup, verticalVideoCenterInside, textureView);
    }
}
