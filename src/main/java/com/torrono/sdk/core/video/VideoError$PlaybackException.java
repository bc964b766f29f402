package com.torrono.sdk.core.video;

import g0.w.d.n_2;

/**
 * Playback failure handed to VideoPlayerListener.onPlaybackError; getErrorCodeName returns the
 * error's message or a fixed fallback text.
 */
public final class VideoError$PlaybackException extends Exception {
	public final String errorCodeName;

	public VideoError$PlaybackException(Exception exception, String errorCodeName) {
		super();
		n_2.e(exception, "exception");
		n_2.e(errorCodeName, "errorCodeName");
		this.errorCodeName = errorCodeName;
	}

	public final String getErrorCodeName() {
		return errorCodeName;
	}
}
