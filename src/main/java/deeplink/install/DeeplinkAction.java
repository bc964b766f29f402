/*
 * Decides when the deeplink action may run. It holds the action back while the install queue that
 * InstallAttributionJob sends from still has entries. Once the queue is empty, it waits until a
 * networking wait has passed since the queue last changed. prepareAction always returns a fresh
 * default action, so all the behaviour sits in computeDelay.
 */
package deeplink.install;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.tracking.core.job.action.internal.JobAction;
import app.tracking.core.job.action.internal.JobActionImpl;
import app.tracking.core.job.action.internal.JobWait;
import app.tracking.core.job.action.internal.JobWaitImpl;
import app.tracking.core.log.internal.ClassLogger;
import app.tracking.core.util.internal.TimeUtil;
import app.tracking.sdk.job.internal.ActionFactory;
import app.tracking.sdk.job.internal.BaseAction;
import app.tracking.sdk.job.internal.ModuleContext;
import app.tracking.sdk.job.internal.ModuleNames;
import app.logging.diagnostic.DiagnosticLogger;

public final class DeeplinkAction extends BaseAction {

    @NonNull
    public static final String moduleName = ModuleNames.DEEPLINK_ACTION;
    @NonNull
    public static final ClassLogger tracker = DiagnosticLogger.getLogger().buildClassLogger("Tracker", moduleName);

    public DeeplinkAction() {
        super(moduleName, tracker);
    }

    @NonNull
    public static ActionFactory create() {
        return new DeeplinkAction();
    }

    @NonNull
    @Override
    public JobAction prepareAction(@NonNull ModuleContext context) {
        return JobActionImpl.build();
    }

    @Nullable
    @Override
    public JobWait computeDelay(@NonNull ModuleContext context) {
        // The skip-wait flag is checked first and overrides both queue checks below.
        if (context.flags.shouldSkipWait()) {
            return JobWaitImpl.proceed();
        }
        if (context.session.getInstallQueue().length() > 0) {
            return JobWaitImpl.waitIndefinitely();
        }
        // Example: a last update at 10,000 ms plus a 2,000 ms queue wait gives 12,000. At 11,500
        // it waits 500 ms, and at exactly 12,000 the strict comparison falls through to
        // waitFor(0).
        long executeTime = context.session.getInstallQueue().getLastUpdateTimeMillis()
                + context.session.init().getRemoteConfig().getNetworking().getQueueWaitMillis();
        if (TimeUtil.currentTimeMillis() > executeTime) {
            return JobWaitImpl.proceed();
        }
        return JobWaitImpl.waitFor(executeTime - TimeUtil.currentTimeMillis());
    }

}
