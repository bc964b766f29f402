/*
 * Turns system memory-pressure signals into ActivityTracker.dispatchLowMemory calls; configuration
 * changes are ignored.
 */
package app.libraryBase;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class MemoryCallbacks implements ComponentCallbacks2 {
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Intrinsics.checkNotNullParameter(newConfig, "newConfig");
  }

  @Override
  public void onLowMemory() {
    ActivityTracker.INSTANCE.dispatchLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    // E.g. level 20 (UI hidden) or level 80 dispatches, while level 5 does not.
    if (10 <= level) {
      // 10 即 TRIM_MEMORY_RUNNING_LOW，及更高的级别
      ActivityTracker.INSTANCE.dispatchLowMemory();
    }
  }
}
