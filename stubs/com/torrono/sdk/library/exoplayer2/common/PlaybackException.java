// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: PlaybackException.
package com.torrono.sdk.library.exoplayer2.common;

public class PlaybackException extends Exception {
}
