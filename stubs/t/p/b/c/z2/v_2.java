// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: VideoListener default bodies.
package t.p.b.c.z2;

import t.p.b.c.s1;

public final class v_2 {
    private v_2() {}
    public static void a(s1.e l) {}
    public static void b(s1.e l, int w, int h) {}
    public static void c(s1.e l, int w, int h, int r, float p) {}
    public static void d(s1.e l, z_2 s) {}
}
