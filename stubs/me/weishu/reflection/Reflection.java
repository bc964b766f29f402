// Stand-in for FreeReflection (me.weishu:free_reflection, JitPack only): hidden-API limits do not apply under Robolectric, so unsealing succeeds at once.
package me.weishu.reflection;

import android.content.Context;

public final class Reflection {
    private Reflection() {}

    /** 0 on success, as the library returns. */
    public static int unseal(Context context) {
        return 0;
    }
}
