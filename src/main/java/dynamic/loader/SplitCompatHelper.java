/*
 * Thin wrapper over SplitCompat that makes split module code and resources reachable from a
 * Context or an Activity. The Activity variant logs any Exception and swallows it instead of
 * propagating it. The Resources variant only checks its argument for null.
 */
package dynamic.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import com.google.android.play.core.splitcompat.SplitCompat;

public final class SplitCompatHelper {

  public static final SplitCompatHelper INSTANCE = new SplitCompatHelper();

  public void install(@NotNull Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    SplitCompat.install(context);
  }

  public void installActivity(@NotNull Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    try {
      SplitCompat.installActivity(activity);
    } catch (Exception e) {
      Logger.info("SplitCompat", e.getMessage());
    }
  }

  public void installResources(@NotNull Resources resources) {
    Intrinsics.checkNotNullParameter(resources, "resources");
  }
}
