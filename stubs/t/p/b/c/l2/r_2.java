// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: AudioListener default bodies.
package t.p.b.c.l2;

import t.p.b.c.s1;

public final class r_2 {
    private r_2() {}
    public static void a(s1.e l, p_2 a) {}
    public static void c(s1.e l, boolean b) {}
    public static void d(s1.e l, float v) {}
}
