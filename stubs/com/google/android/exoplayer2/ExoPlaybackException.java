// Stand-in for ExoPlayer 2.14.1, which no reachable registry serves: ExoPlaybackException.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) { super(message); }
}
