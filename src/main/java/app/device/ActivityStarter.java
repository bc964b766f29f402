package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.core.impl.EventFactory;

/** Utility for starting activities while capturing launch failures. */
public final class ActivityStarter {
  /**
   * Starts the supplied intent without crashing the caller when resolution fails.
   *
   * @return `true` when the activity was launched successfully.
   */
  public static final boolean startActivitySafely(final Context context, final Intent intent) {
    // Any exception from the launch is logged, reported and turned into false, not only a missing
    // target activity.
    try {
      context.startActivity(intent);
      return true;
    } catch (final Exception e) {
      LogUtil.logError("ActivityUtil", e.toString());
      // The failure event names the target class, or an empty string when the intent has no
      // explicit component.
      ComponentName component = intent.getComponent();
      String componentName =
          (component != null && component.getClassName() != null) ? component.getClassName() : "";
      EventFactory.create("task_target_launch_error")
          .put("content", componentName)
          .put("reason", String.valueOf(e))
          .report();
      return false;
    }
  }
}
