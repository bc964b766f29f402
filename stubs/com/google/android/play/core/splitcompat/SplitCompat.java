// Stand-in for Play Core's SplitCompat: no split APKs are installed here, so there is nothing to add to the class loader or resources.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {
    private SplitCompat() {}

    public static boolean install(Context context) {
        return true;
    }

    public static boolean installActivity(Context context) {
        return true;
    }
}
