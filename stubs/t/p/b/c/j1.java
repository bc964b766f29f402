// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: MediaMetadata.
package t.p.b.c;

public class j1 {}
