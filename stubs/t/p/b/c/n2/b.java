// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: DeviceInfo.
package t.p.b.c.n2;

public class b {}
