// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: Player.EventListener's default bodies.
package t.p.b.c;

import java.util.List;

public final class t1 {
    private t1() {}
    public static void a(s1.e l, s1.b c) {}
    public static void b(s1.e l, s1 p, s1.d e) {}
    public static void c(s1.e l, boolean b) {}
    public static void d(s1.e l, boolean b) {}
    public static void e(s1.e l, boolean b) {}
    public static void f(s1.e l, i1 m, int r) {}
    public static void g(s1.e l, j1 m) {}
    public static void h(s1.e l, boolean b, int r) {}
    public static void i(s1.e l, q1 p) {}
    public static void j(s1.e l, int s) {}
    public static void k(s1.e l, int s) {}
    public static void l(s1.e l, Exception e) {}
    public static void m(s1.e l, boolean b, int s) {}
    public static void n(s1.e l, int r) {}
    public static void o(s1.e l, s1.f a, s1.f b, int r) {}
    public static void p(s1.e l, int m) {}
    public static void q(s1.e l) {}
    public static void r(s1.e l, boolean b) {}
    public static void s(s1.e l, List m) {}
    public static void t(s1.e l, h2 t, int r) {}
    public static void u(s1.e l, h2 t, Object m, int r) {}
    public static void v(s1.e l, com.google.android.exoplayer2.source.TrackGroupArray g, t.p.b.c.v2.k s) {}
}
