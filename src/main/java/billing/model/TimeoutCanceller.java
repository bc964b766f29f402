/*
 * When run, cancels a Future that has not finished, logs the cancellation and then runs an
 * optional follow-up action.
 */
package billing.model;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class TimeoutCanceller implements Runnable {

    public final Future task;
    public final Runnable timeoutAction;

    @Override
    public final void run() {
        final Future task = this.task;
        final Runnable timeoutAction = this.timeoutAction;
        // A finished or already cancelled task is left alone, and the timeout action does not run.
        if (!task.isDone() && !task.isCancelled()) {
            // true allows the thread running the task to be interrupted.
            task.cancel(true);
            zzb.n("BillingClient", "Async task is taking too long, cancel it!");
            if (timeoutAction != null) {
                timeoutAction.run();
            }
        }
    }

    public TimeoutCanceller(Future task, Runnable timeoutAction) {
        this.task = task;
        this.timeoutAction = timeoutAction;
    }
}
