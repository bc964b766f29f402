/*
 * Host contract covering initialization, pause, resume, stop and destroy callbacks, lifecycle and
 * service controller registration, a callback, a capabilities string and settings.
 */
package app.controller;

import core.callback.Callback;
import core.config.Settings;

public interface ControllerHost {
    void initialize();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    void registerLifecycle(LifecycleController lifecycleController);

    void registerService(ServiceController serviceController);

    void setCallback(Callback callback);

    String getCapabilities();

    Settings getSettings();
}
