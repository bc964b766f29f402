/*
 * Measures how long the app keeps at least one activity started, and reports that span in whole
 * seconds through a LogReporter when the last started activity stops. register() attaches the
 * instance to component callbacks, and to activity lifecycle callbacks when the application
 * context is an Application. onActivityStarted and onActivityStopped share activeCount and
 * startTime. A span that rounds down to zero seconds, or a memory trim at TRIM_MEMORY_RUNNING_LOW
 * or above, calls onStart() on the LogListener from ServiceLocator instead of reporting.
 */
package app.statistics.log;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import app.core.base.ServiceLocator;
import app.core.base.util.DeviceInfo;
import app.log.model.LogListener;

public class ActivityTimeTracker implements ComponentCallbacks2,
        Application.ActivityLifecycleCallbacks {

    /**
     * Uptime in milliseconds taken when activeCount went from 0 to 1; set back to 0 once the span
     * has been handled.
     */
    public long startTime = 0L;

    /**
     * Count of activities that have passed onActivityStarted but not yet onActivityStopped.
     */
    public int activeCount = 0;

    public Context context;

    /**
     * Makes register() add the callbacks at most once per instance; nothing sets it back to false.
     */
    public boolean registered = false;

    public final String processName;

    public ActivityTimeTracker(Context context) {
        this.context = context;
        // Looked up once here and sent as the "proc" parameter of every report.
        this.processName = DeviceInfo.getProcessName(context);
    }

    public void register() {
        if (registered) {
            return;
        }
        registered = true;

        context.registerComponentCallbacks(this);
        // Activity callbacks can only be registered on an Application; with any other context only
        // the component callbacks are active and activeCount never changes.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // The comparison is numeric, so the higher trim levels such as background and complete
        // also trigger it, while lower running levels do not.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            ServiceLocator.get(LogListener.class).onStart();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;
        if (activeCount == 1) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            // Integer division truncates, so 1999 ms gives 1 second and is reported, while 999 ms
            // gives 0 and takes the else branch.
            long spentSeconds = (SystemClock.uptimeMillis() - startTime) / 1000;
            if (spentSeconds > 0) {
                LogReporter reporter = new LogReporter("on_time");
                reporter.putParam("on_time", String.valueOf(spentSeconds));
                reporter.putParam("proc", processName);
                reporter.setPriority(1);
                reporter.report();
            } else {
                ServiceLocator.get(LogListener.class).onStart();
            }
            startTime = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
