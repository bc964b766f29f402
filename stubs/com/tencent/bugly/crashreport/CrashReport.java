// Stand-in for Tencent Bugly's CrashReport: caught exceptions are printed to the log instead of uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private CrashReport() {}

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("Bugly", "initCrashReport " + appId);
    }

    public static void postCatchedException(Throwable t) {
        Log.w("Bugly", "postCatchedException", t);
    }
}
