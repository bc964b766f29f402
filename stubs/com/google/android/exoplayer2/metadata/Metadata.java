// Stand-in for ExoPlayer 2.14.1, which no reachable registry serves: Metadata.
package com.google.android.exoplayer2.metadata;

public final class Metadata {}
