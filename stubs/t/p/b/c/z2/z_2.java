// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: VideoSize.
package t.p.b.c.z2;

public class z_2 {}
