// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: TrackSelectionArray.
package t.p.b.c.v2;

public class k {}
