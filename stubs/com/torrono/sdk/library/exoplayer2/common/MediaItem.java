// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: MediaItem.
package com.torrono.sdk.library.exoplayer2.common;

public final class MediaItem {
    public final String uri;
    private MediaItem(String uri) { this.uri = uri; }
    public static MediaItem fromUri(String uri) { return new MediaItem(uri); }
}
