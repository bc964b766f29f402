/*
 * Implements VideoPlayer by passing each call to a player object that init creates. init must run
 * first: until then exoPlayer is null, player-backed queries return false, 0 or 0f, and commands
 * do nothing. setVideoUrl only hands over the media item, and prepare and play are separate calls.
 * View placement goes through VideoPlayer.PlayerViewUtils, and events reach callers through
 * ExoPlayerEventListener.
 */
package com.torrono.sdk.core.video.exov2141;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.video.player.VideoPlayer;
import app.video.player.VideoPlayer.VideoPlayerListener;
import t.p.b.c.b1;
import t.p.b.c.f2;
import t.p.b.c.i1;
import t.p.b.c.s1;

public final class VideoPlayerExo2141Imp implements VideoPlayer {
	/**
	 * Null until init; release does not clear it, so later calls still reach the released object.
	 */
	private b1 exoPlayer;

	public void init(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		exoPlayer = new f2.b(context).x();
	}

	@Override
	public boolean isPlaying() {
		// Reading the field once into a local keeps the null check and the call on the same
		// reference; the other methods repeat this pattern.
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			return exoPlayer.isPlaying();
		}
		return false;
	}

	public void addChildView(View childView, ViewGroup viewGroup) {
		Intrinsics.checkNotNullParameter(childView, "childView");
		Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
		VideoPlayer.PlayerViewUtils.addFullSizeView(this, childView, viewGroup);
	}

	@Override
	public void addListener(VideoPlayerListener listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			// Each call wraps the listener in a new adapter, so adding one listener twice
			// registers two adapters; before init the listener is dropped silently.
			exoPlayer.n(new ExoPlayerEventListener(listener));
		}
	}

	@Override
	public void addVideoView(boolean useTextureView, ViewGroup viewGroup, boolean fullSize) {
		FrameLayout.LayoutParams it;
		Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			// Only the TextureView branch uses fullSize, through getLayoutParams; the PlayerView
			// branch always goes through addChildView and hides the built-in controller.
			if (useTextureView) {
				TextureView view = new TextureView(viewGroup.getContext());
				VideoPlayerExo2141Imp player = this;
				it = player.getLayoutParams(viewGroup, fullSize, view);
				exoPlayer.setVideoTextureView(view);
				viewGroup.addView(view, it);

			} else {
				PlayerView playerView = new PlayerView(viewGroup.getContext());
				playerView.setPlayer(exoPlayer);
				playerView.setUseController(false);
				this.addChildView(playerView, viewGroup);
			}
		}
	}

	@Override
	public int getCurrentPosition() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			// The long position is narrowed to int, so positions above 2,147,483,647 ms (about
			// 24.8 days) wrap to wrong values.
			return (int) exoPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public long getDuration() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			return exoPlayer.getDuration();
		}
		return 0;
	}

	public FrameLayout.LayoutParams getLayoutParams(ViewGroup viewGroup, boolean fullSize, TextureView textureView) {
		Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
		Intrinsics.checkNotNullParameter(textureView, "textureView");
		return VideoPlayer.PlayerViewUtils.createVideoLayoutParams(this, viewGroup, fullSize, textureView);
	}

	@Override
	public float getVolume() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			return exoPlayer.getVolume();
		}
		return 0f;
	}

	@Override
	public void play() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.play();
		}
	}

	@Override
	public void pause() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.pause();
		}
	}

	@Override
	public void prepare() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.prepare();
		}
	}

	@Override
	public void release() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.release();
		}
	}

	@Override
	public void setRepeatModeOne() {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.setRepeatMode(1);
		}
	}

	@Override
	public void setVideoUrl(String url, kotlin.jvm.functions.Function0<Unit> onVideoError) {
		Intrinsics.checkNotNullParameter(url, "url");
		Intrinsics.checkNotNullParameter(onVideoError, "onVideoError");
		// The media item is built and the URL logged before the emptiness check, so an empty URL
		// is still logged. An empty URL then triggers onVideoError and leaves the player
		// untouched, even before init.
		i1 mediaItem = i1.c(url);
		Intrinsics.checkNotNullExpressionValue(mediaItem, "MediaItem.fromUri(url)");
		Log.d("Video-Test", "video url: " + url);
		if (url.length() == 0) {
			onVideoError.invoke();
			return;
		}
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.l(mediaItem);
		}
	}

	@Override
	public void setVolume(float volume) {
		s1 exoPlayer = this.exoPlayer;
		if (exoPlayer != null) {
			exoPlayer.setVolume(volume);
		}
	}
}
