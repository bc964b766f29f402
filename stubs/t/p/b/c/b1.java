// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: ExoPlayer.
package t.p.b.c;

public interface b1 extends s1 {}
