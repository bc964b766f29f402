/*
 * Holds two device helpers: a null check on the application that logs when the check fails, and a
 * reflective stop of the finalizer watchdog daemon on some older devices.
 */
package app.util2;

import android.app.Application;
import android.os.Build;

import com.torrono.sdk.core.base.log.FLog;

import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DeviceFixes {

    /**
     * Returns true, after logging an error, only when application is null; otherwise returns false
     * and logs nothing.
     */
    public static final boolean checkApplication(Application application, String tag, String message) {

        if (application == null) {
            FLog.INSTANCE.openLogError("application is null !");
            return true;
        }

        return false;
    }

    /**
     * 暂停FinalizerWatchdogDaemon线程（仅限 oppo / vivo 且低于 Android 7.0）
     */
    public static final void fixFinalizerWatchdog() {
        String s = Build.BRAND;
        // The brand match ignores case, so OPPO and Vivo also qualify; any other brand, or Android
        // 7.0 and above, skips the fix.
        if ((StringsKt.equals(s, "oppo", true) || StringsKt.equals(s, "vivo", true)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Class<?> finalizerWatchdogDaemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                // stop is looked up on the superclass, while INSTANCE comes from the daemon class
                // itself; any missing member or access failure is only printed.
                Method createMethod = finalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("stop");
                createMethod.setAccessible(true);
                Field instanceField = finalizerWatchdogDaemon.getDeclaredField("INSTANCE");
                instanceField.setAccessible(true);
                Object createObject = instanceField.get(null);
                createMethod.invoke(createObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
