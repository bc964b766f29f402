/*
 * Sends queued install requests as a persistent job on the IO task queue, listed with the
 * remote-config and install-state modules. schedule registers the job as a listener on the install
 * queue, so each Add event calls reschedule. Each run hands the queue and the current attempt
 * number to InstallRequest.send. The pair it returns carries a flag for counting another attempt
 * and the job result, and reset puts the counter back at 1.
 */
package deeplink.install;

import android.util.Pair;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.tracking.core.job.task.internal.JobInput;
import app.tracking.core.job.task.internal.JobResult;
import app.tracking.core.job.task.internal.JobSchedule;
import app.tracking.core.job.task.internal.JobScheduleImpl;
import app.tracking.core.job.task.internal.JobType;
import app.tracking.core.log.internal.ClassLogger;
import app.tracking.core.storage.queue.internal.QueueChangedAction;
import app.tracking.core.threading.internal.TaskQueue;
import app.tracking.sdk.job.internal.BaseJob;
import app.tracking.sdk.job.internal.Factory;
import app.tracking.sdk.job.internal.ModuleContext;
import app.tracking.sdk.job.internal.ModuleNames;
import app.logging.diagnostic.DiagnosticLogger;
import app.tracking.sdk.queue.internal.InstallRequest;
import app.tracking.sdk.queue.internal.QueueEventListener;
import app.tracking.sdk.queue.internal.QueueEvents;
import java.util.Arrays;

public final class InstallAttributionJob extends BaseJob<Void> implements QueueEventListener {
    @NonNull
    public static final String moduleName = ModuleNames.INSTALL_ATTRIBUTION;
    @NonNull
    public static final ClassLogger tracker = DiagnosticLogger.getLogger().buildClassLogger("Tracker", moduleName);

    /**
     * Attempt number passed to InstallRequest.send. It starts at 1, grows by one whenever send
     * reports true, and returns to 1 on reset.
     */
    public int attemptCount = 1;

    public InstallAttributionJob() {
        super(moduleName, Arrays.asList(
                ModuleNames.REMOTE_CONFIG,
                ModuleNames.INSTALL_STATE), JobType.Persistent, TaskQueue.IO, tracker);
    }

    @NonNull
    public static Factory create() {
        return new InstallAttributionJob();
    }

    @NonNull
    @Override
    public JobResult<Void> runJob(@NonNull ModuleContext context, @NonNull JobInput previousTaskResult) {
        Pair result = InstallRequest.send(tracker,
                attemptCount,
                context,
                context.session.getInstallQueue());
        // When send reports true, the next run passes one more, e.g. 1, then 2, then 3 across
        // three such runs.
        if ((Boolean) result.first) {
            ++attemptCount;
        }
        return (JobResult<Void>) result.second;
    }

    @Override
    public void reset(@NonNull ModuleContext context) {
        attemptCount = 1;
    }

    @NonNull
    @Override
    public JobSchedule schedule(@NonNull ModuleContext context) {
        context.session.getInstallQueue().addListener(this);
        return JobScheduleImpl.build();
    }

    @Override
    public void onFinish(@NonNull ModuleContext context,
                         @Nullable Void data, boolean cancelled, boolean aborted) {
        // Do nothing
    }

    @Override
    public boolean isQueueEmpty(@NonNull ModuleContext context) {
        return context.session.getInstallQueue().length() == 0;
    }


    @Override
    public void onEvent(@NonNull QueueEvents queue, @NonNull QueueChangedAction event) {
        // Only additions trigger a reschedule; other queue changes leave the job's schedule as it
        // is.
        if (event != QueueChangedAction.Add) return;
        reschedule();
    }
}
