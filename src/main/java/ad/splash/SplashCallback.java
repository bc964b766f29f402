/*
 * Callbacks the splash manager uses to report a duration, show a fallback and decide on dismissal.
 */
package ad.splash;

import android.app.Activity;

public interface SplashCallback {

    void onResult(int delayTime);

    void onFallbackShow(Activity activity, String show);

    boolean shouldDismiss(Activity activity, boolean force);
}
