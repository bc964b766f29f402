/*
 * Reports whether the app is a debuggable build by testing one bit of the application flags; the
 * Kotlin null check throws if the context is null.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.ext;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ContextKt {
    public static final boolean isDebuggable(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        ApplicationInfo appInfo = context.getApplicationInfo();
        // 2 即 ApplicationInfo.FLAG_DEBUGGABLE
        return (appInfo.flags & 2) != 0;
    }
}
