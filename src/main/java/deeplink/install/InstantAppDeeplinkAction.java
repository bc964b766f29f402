/*
 * Gates the instant-app deeplink action and signals when its deeplink is ready. For an instant app
 * with a deeplink, computeDelay holds the action until init is ready. It then lets the action run
 * once the install holds an instant-app deeplink or a configured wait from start has elapsed, and
 * every other app proceeds at once. onAttributionResult dispatches InstantAppDeeplinkReady after a
 * result arrives, under the same instant-app-with-deeplink test.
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
import app.tracking.sdk.startup.internal.StartupEvent;

public final class InstantAppDeeplinkAction extends BaseAction {
    @NonNull
    public static final String moduleName = ModuleNames.INSTANT_APP_DEEPLINK;
    @NonNull
    public static final ClassLogger tracker = DiagnosticLogger.getLogger().buildClassLogger("Tracker", moduleName);

    public InstantAppDeeplinkAction() {
        super(moduleName, tracker);
    }

    @NonNull
    public static ActionFactory create() {
        return new InstantAppDeeplinkAction();
    }

    @NonNull
    @Override
    public JobAction prepareAction(@NonNull ModuleContext context) {
        return JobActionImpl.build();
    }

    @Override
    public void onAttributionResult(@NonNull ModuleContext context, boolean hasResult) {
        // A call with hasResult false ends here, so the event fires only after a result.
        if (!hasResult) {
            return;
        }
        if (context.state.isInstantApp() && context.state.hasDeeplink()) {
            context.events.dispatch(StartupEvent.InstantAppDeeplinkReady);
        }
    }

    @Nullable
    @Override
    public JobWait computeDelay(@NonNull ModuleContext context) {
        if (!context.state.isInstantApp() || !context.state.hasDeeplink()) {
            return JobWaitImpl.proceed();
        }
        // Remote config is read below, so the wait stays open-ended until init reports ready.
        if (!context.session.init().isReady()) {
            return JobWaitImpl.waitIndefinitely();
        }
        if (context.session.getInstall().getInstantAppDeeplink() != null) {
            return JobWaitImpl.proceed();
        }
        long deeplinkWait = context.session.init().getRemoteConfig().getInstantApps().getDeeplinkWaitMillis();
        // Example: a start at 5,000 ms plus a 3,000 ms deeplink wait gives 8,000. At 6,000 it
        // waits 2,000 ms, and after 8,000 it proceeds.
        long executeTime = context.state.getStartTimeMillis() + deeplinkWait;
        if (TimeUtil.currentTimeMillis() > executeTime) {
            return JobWaitImpl.proceed();
        }
        return JobWaitImpl.waitFor(executeTime - TimeUtil.currentTimeMillis());
    }
}
