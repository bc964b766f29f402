/*
 * Splash ad shown in an activity, calling onAdEnd with a boolean when it ends.
 */
package app.ad.mediator.provider;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SplashAd extends Ad2 {
    void showSplash(Activity activity, Function1<? super Boolean, Unit> onAdEnd);
}
