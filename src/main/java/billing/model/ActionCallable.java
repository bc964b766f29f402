/*
 * Wraps a BillingAction as a Callable for an executor. Each call() runs the action once and
 * returns null.
 */
package billing.model;

import java.util.concurrent.Callable;

public final class ActionCallable implements Callable {

    public final BillingAction action;

    public ActionCallable(BillingAction action) {
        this.action = action;
    }

    @Override
    public final Object call() throws Exception {
        action.execute();
        return null;
    }
}
