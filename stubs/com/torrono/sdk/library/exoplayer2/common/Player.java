// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: Player.
package com.torrono.sdk.library.exoplayer2.common;

public interface Player {
    int REPEAT_MODE_ONE = 1;

    interface Listener {
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onPlayerError(PlaybackException error) {}
    }
}
