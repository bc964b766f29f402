// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: MediaItem.
package t.p.b.c;

public final class i1 {
    public final String uri;
    private i1(String uri) { this.uri = uri; }
    /** MediaItem.fromUri */
    public static i1 c(String uri) { return new i1(uri); }
}
