/*
 * Adapts player callbacks to a VideoPlayerListener, and of all the callbacks only the is-playing
 * change and player errors reach the listener. Every callback first hands itself and its arguments
 * to a static helper on one of the short-named classes. VideoPlayerExo2141Imp.addListener builds
 * one adapter per listener and passes it to the player's n method. The listener field is the only
 * state, and it is fixed at construction. Errors are wrapped as VideoError$PlaybackException, with
 * the error message as the code name or a fixed fallback text when the message is null.
 */
package com.torrono.sdk.core.video.exov2141;

import com.torrono.sdk.core.video.VideoError$PlaybackException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.video.player.VideoPlayer.VideoPlayerListener;
import t.p.b.c.h2;
import t.p.b.c.i1;
import t.p.b.c.j1;
import t.p.b.c.l2.p_2;
import t.p.b.c.l2.r_2;
import t.p.b.c.n2.c;
import t.p.b.c.q1;
import t.p.b.c.s1;
import t.p.b.c.t1;
import t.p.b.c.u1;
import t.p.b.c.v2.k;
import t.p.b.c.z2.v_2;
import t.p.b.c.z2.z_2;

public final class ExoPlayerEventListener implements s1.e {
	/**
	 * Set once by the constructor and never replaced; it is the only state this adapter holds.
	 */
	public final VideoPlayerListener listener;

	public ExoPlayerEventListener(VideoPlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onIsPlayingChanged(boolean isPlaying) {
		// The helper runs before the listener is notified, so the listener sees the change only
		// after the helper returns.
		t1.d(this, isPlaying);
		this.listener.onIsPlayingChanged(isPlaying);
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Intrinsics.checkNotNullParameter(error, "error");
		t1.l(this, error);
		// getMessage is read twice. An error whose message is "Source error" yields errorCodeName
		// "Source error", while a null message yields the fixed text meaning "playback failed,
		// unknown error". The ExoPlaybackException itself is passed as the first constructor
		// argument.
		this.listener.onPlaybackError(new VideoError$PlaybackException(error, error.getMessage() != null ? error.getMessage() : "播放失败，未知错误"));
	}

	@Override
	public void onAudioAttributesChanged(p_2 audioAttributes) {
		// From here on, each callback only hands itself and its arguments to a helper and never
		// touches the listener, so callers see none of these events.
		r_2.a(this, audioAttributes);
	}

	@Override
	public void onAvailableCommandsChanged(s1.b availableCommands) {
		t1.a(this, availableCommands);
	}

	@Override
	public void onCues(List cues) {
		u1.a(this, cues);
	}

	@Override
	public void onDeviceInfoChanged(t.p.b.c.n2.b deviceInfo) {
		c.a(this, deviceInfo);
	}

	@Override
	public void onDeviceVolumeChanged(int volume, boolean muted) {
		c.b(this, volume, muted);
	}

	@Override
	public void onEvents(s1 player, s1.d events) {
		t1.b(this, player, events);
	}

	@Override
	public void onIsLoadingChanged(boolean isLoading) {
		t1.c(this, isLoading);
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		t1.e(this, isLoading);
	}

	@Override
	public void onMediaItemTransition(i1 mediaItem, int reason) {
		t1.f(this, mediaItem, reason);
	}

	@Override
	public void onMediaMetadataChanged(j1 mediaMetadata) {
		t1.g(this, mediaMetadata);
	}

	@Override
	public void onMetadata(Metadata metadata) {
		u1.b(this, metadata);
	}

	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		t1.h(this, playWhenReady, reason);
	}

	@Override
	public void onPlaybackParametersChanged(q1 playbackParameters) {
		t1.i(this, playbackParameters);
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {
		t1.j(this, playbackState);
	}

	@Override
	public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
		t1.k(this, playbackSuppressionReason);
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		t1.m(this, playWhenReady, playbackState);
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
		t1.n(this, reason);
	}

	@Override
	public void onPositionDiscontinuity(s1.f oldPosition, s1.f newPosition, int reason) {
		// Both onPositionDiscontinuity overloads are overridden, each with its own helper, so
		// whichever one the player invokes is handled.
		t1.o(this, oldPosition, newPosition, reason);
	}

	@Override
	public void onRenderedFirstFrame() {
		v_2.a(this);
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		t1.p(this, repeatMode);
	}

	@Override
	public void onSeekProcessed() {
		t1.q(this);
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		t1.r(this, shuffleModeEnabled);
	}

	@Override
	public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
		r_2.c(this, skipSilenceEnabled);
	}

	@Override
	public void onStaticMetadataChanged(List metadataList) {
		t1.s(this, metadataList);
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
		v_2.b(this, width, height);
	}

	@Override
	public void onTimelineChanged(h2 timeline, int reason) {
		t1.t(this, timeline, reason);
	}

	@Override
	public void onTimelineChanged(h2 timeline, Object manifest, int reason) {
		t1.u(this, timeline, manifest, reason);
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, k trackSelections) {
		t1.v(this, trackGroups, trackSelections);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		v_2.c(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
	}

	@Override
	public void onVideoSizeChanged(z_2 videoSize) {
		v_2.d(this, videoSize);
	}

	@Override
	public void onVolumeChanged(float volume) {
		r_2.d(this, volume);
	}
}
