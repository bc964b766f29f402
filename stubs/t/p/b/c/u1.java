// Stand-in for ExoPlayer 2.14.1 as the app bundles it (names as shrunk there), which no reachable registry serves: TextOutput/MetadataOutput default bodies.
package t.p.b.c;

import java.util.List;

public final class u1 {
    private u1() {}
    public static void a(s1.e l, List cues) {}
    public static void b(s1.e l, com.google.android.exoplayer2.metadata.Metadata m) {}
}
