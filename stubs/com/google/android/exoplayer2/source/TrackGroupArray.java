// Stand-in for ExoPlayer 2.14.1, which no reachable registry serves: TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {}
