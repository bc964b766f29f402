// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: DeviceListener default bodies.
package t.p.b.c.n2;

import t.p.b.c.s1;

public final class c {
    private c() {}
    public static void a(s1.e l, b d) {}
    public static void b(s1.e l, int v, boolean m) {}
}
