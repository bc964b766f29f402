/*
 * Checks and requests this app's exemption from Android battery optimization through the stateless
 * singleton INSTANCE. The check answers true when nothing can be asked. Otherwise it asks
 * PowerManager about the app's own package. The request only opens the system's exemption settings
 * screen and reports whether that screen started.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryOptimizationHelper {
    public static final BatteryOptimizationHelper INSTANCE = new BatteryOptimizationHelper();

    public final boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager;
        // The exemption API exists only from API 23 (M), so a null context or an older device
        // counts as already exempt.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Object systemService = context.getSystemService("power");
        if (systemService instanceof PowerManager) {
            powerManager = (PowerManager) systemService;
        } else {
            powerManager = null;
        }
        // A missing PowerManager counts as not exempt.
        if (powerManager == null || !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return false;
        }
        return true;
    }

    public final boolean requestIgnoreBatteryOptimization(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
