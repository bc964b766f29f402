// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: AudioAttributes.
package t.p.b.c.l2;

public class p_2 {}
