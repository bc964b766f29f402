// Stand-in for Play Core's SplitInstallHelper: no split APKs here, so the app info needs no refresh.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallHelper {
    private SplitInstallHelper() {}

    public static void updateAppInfo(Context context) {}
}
