/*
 * Decides whether the app runs in a multi-instance environment. It caches the verdict in
 * preferences under is_multi_box and reports it through MultiBoxListener.
 */
package app.util2;

import com.torrono.sdk.core.base.util.old.PreferUtil;

import kotlin.jvm.internal.Intrinsics;

public final class MultiBoxChecker {
    /**
     * On the multi path the flag is stored before the callback; on the single path the callback
     * runs first, so an exception there leaves the stored flag unchanged.
     */
    public static void recordMultiBoxStatus(MultiBoxListener multiBoxListener) {
        if (EnvironmentChecker.INSTANCE.isEnvironmentSuspicious()) {
            PreferUtil.INSTANCE.putBoolean("is_multi_box", true);
            multiBoxListener.onMultiBox();
            return;
        }
        multiBoxListener.onSingleBox();
        PreferUtil.INSTANCE.putBoolean("is_multi_box", false);
    }

    public static void checkMultiBox(MultiBoxListener multiBoxListener) {
        Intrinsics.checkNotNullParameter(multiBoxListener, "listener");
        // Both keys default to true, so with nothing stored the environment check runs. While
        // first_check stays true, a stored true is rechecked on each call, but a stored false is
        // trusted.
        if (PreferUtil.INSTANCE.getBoolean("first_check", true)) {
            if (PreferUtil.INSTANCE.getBoolean("is_multi_box", true)) {
                recordMultiBoxStatus(multiBoxListener);
            } else {
                multiBoxListener.onSingleBox();
            }
        } else if (PreferUtil.INSTANCE.getBoolean("is_multi_box", true)) {
            multiBoxListener.onMultiBox();
        } else {
            multiBoxListener.onSingleBox();
        }
    }
}
