package app.tracking.sdk.job.internal;

import app.tracking.core.job.action.internal.JobAction;
import app.tracking.core.job.action.internal.JobWait;

/** An action that holds work back until its wait is over. */
public interface ActionFactory {
    String getName();

    JobAction prepareAction(ModuleContext context);

    JobWait computeDelay(ModuleContext context);

    void onAttributionResult(ModuleContext context, boolean hasResult);
}
