/*
 * Supplies the inactive app open ad controller: both callbacks do nothing, so no ad is preloaded
 * or shown.
 */
package app.openad;

import android.app.Activity;
import android.app.Application;

/**
 * 
 *     desc   : 禁用App Open Ad控制器
 * 
 */
public final class DisabledAppOpenAdController extends AppOpenAdController {

    @Override
    public void initialize(Application application) {
        // 不做任何事情
    }

    @Override
    public void handleActivityCreated(Activity activity) {
        // 不做任何事情
    }
}
