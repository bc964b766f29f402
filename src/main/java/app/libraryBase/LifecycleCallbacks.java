/*
 * Feeds Activity lifecycle events into ActivityTracker's shared state: creation and destruction
 * maintain the live activity list, while start and stop adjust the started-activity counter and
 * trigger foreground changes. The resume, pause and save-state callbacks only check their
 * arguments.
 */
package app.libraryBase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    ActivityTracker.getActivities().add(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    ActivityTracker.getActivities().remove(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");

    ActivityTracker instance = ActivityTracker.INSTANCE;
    // Only the move from 0 to 1 reports foreground; e.g. A starts (count 1, event true), then B
    // starts (count 2, no event).
    ActivityTracker.setForegroundCount(ActivityTracker.getForegroundCount() + 1);
    if (1 == ActivityTracker.getForegroundCount()) {
      instance.dispatchForegroundChanged(true);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    ActivityTracker instance = ActivityTracker.INSTANCE;
    // Only reaching 0 reports background; continuing the example, A stops (count 1, no event),
    // then B stops (count 0, event false). Starting B before stopping A therefore produces no
    // events.
    ActivityTracker.setForegroundCount(ActivityTracker.getForegroundCount() - 1);
    if (0 == ActivityTracker.getForegroundCount()) {
      instance.dispatchForegroundChanged(false);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(outState, "outState");
  }
}
