/*
 * Defines the two-step contract for app open ad handling: initialize runs on app start and
 * handleActivityCreated runs for each activity. A Companion picks the implementation from the
 * remote config.
 */
package app.openad;

import android.app.Activity;
import android.app.Application;

import app.config.api.ConfigManager;

/**
 * 
 *     desc   : App Open Ad控制器接口
 * 
 */
public abstract class AppOpenAdController {
    
    public abstract void initialize(Application application);
    
    public abstract void handleActivityCreated(Activity activity);

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final AppOpenAdController createController() {
            // A true "enable" flag yields the no-op controller. False, which is also the default
            // when the flag is unset, yields the active one.
            return isEnabled() ? new DisabledAppOpenAdController() : new EnabledAppOpenAdController();
        }

        public final boolean isEnabled() {
            boolean isEnableOption = ConfigManager.instance.getConfig("app_ad_control", "app_open_lazy").getBoolean("enable", false);
            return isEnableOption;
        }
    }
}
