/*
 * Checked exception for a failed playback that carries an error code name; the constructor rejects
 * a null exception or name, then stores the name for getErrorCodeName.
 */
package com.torrono.sdk.core.video;

import kotlin.jvm.internal.Intrinsics;

public final class VideoError$PlaybackException extends Exception {
	public final String errorCodeName;

	public VideoError$PlaybackException(Exception exception, String errorCodeName) {
		super();
		Intrinsics.checkNotNullParameter(exception, "exception");
		Intrinsics.checkNotNullParameter(errorCodeName, "errorCodeName");
		this.errorCodeName = errorCodeName;
	}

	public final String getErrorCodeName() {
		return errorCodeName;
	}
}
