package app.activation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Hands each activity event to the lifecycle hook of the activation config. */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private Application.ActivityLifecycleCallbacks hook() {
        ActivationManager manager = ActivationManager.getInstance();
        return manager == null || manager.getConfig() == null ? null : manager.getConfig().getLifecycleHook();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Application.ActivityLifecycleCallbacks h = hook();
        if (h != null) h.onActivityDestroyed(activity);
    }
}
