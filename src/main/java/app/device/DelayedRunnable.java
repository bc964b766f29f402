package app.device;

import android.os.Handler;

import kotlin.Lazy;

/** Convenience wrapper for scheduling delayed executions on the main looper. */
public final class DelayedRunnable {

  public final Runnable task;
  public final long delayMillis;
  public final Lazy handler$delegate;

  /**
   * Prepares the runnable for later execution after [delayMillis] milliseconds.
   *
   * @param task Work to execute once the delay elapses.
   * @param delayMillis Wait duration in milliseconds.
   */
  public DelayedRunnable(final Runnable task, final long delayMillis) {
    this.task = task;
    this.delayMillis = delayMillis;
    this.handler$delegate = kotlin.LazyKt.lazy(MainHandlerProvider.INSTANCE);
  }

  /** Schedules the runnable after [delayMillis] using the main handler. */
  public final void schedule() {
    // Each call posts once more; scheduling twice without cancel runs the task twice.
    getHandler().postDelayed(this.task, this.delayMillis);
  }

  /** Cancels the scheduled runnable if it has not started running. */
  public final void cancel() {
    // Removes every pending post of this same Runnable instance; a run already in progress is not
    // stopped.
    getHandler().removeCallbacks(this.task);
  }

  public final Handler getHandler() {
    return (Handler) this.handler$delegate.getValue();
  }
}
