/*
 * Supplies a new Handler on the main looper on each invoke; DelayedRunnable wraps INSTANCE in a
 * lazy delegate, building one handler per DelayedRunnable on first use.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
  public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

  @Override
  public final Handler invoke() {
    return new Handler(Looper.getMainLooper());
  }

  public MainHandlerProvider() {
    // Arity 0 matches Function0, whose invoke takes no arguments.
    super(0);
  }
}
