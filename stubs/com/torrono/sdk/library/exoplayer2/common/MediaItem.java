// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: MediaItem.
package com.torrono.sdk.library.exoplayer2.common;

public final class MediaItem {
    /** Where the item is played from; null when it has no uri. */
    public static final class LocalConfiguration {
        public final String uri;
        LocalConfiguration(String uri) { this.uri = uri; }
    }

    public final LocalConfiguration localConfiguration;
    private MediaItem(String uri) { localConfiguration = uri == null || uri.isEmpty() ? null : new LocalConfiguration(uri); }
    public static MediaItem fromUri(String uri) { return new MediaItem(uri); }
}
