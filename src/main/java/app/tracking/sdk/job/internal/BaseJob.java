package app.tracking.sdk.job.internal;

import java.util.List;

import app.tracking.core.job.task.internal.JobInput;
import app.tracking.core.job.task.internal.JobResult;
import app.tracking.core.job.task.internal.JobSchedule;
import app.tracking.core.job.task.internal.JobType;
import app.tracking.core.log.internal.ClassLogger;
import app.tracking.core.threading.internal.TaskQueue;

/** A job run by a JobController once its dependencies are complete. */
public abstract class BaseJob<T> extends BaseModule {
    public final JobType type;
    public final TaskQueue queue;
    public final ClassLogger tracker;
    JobController controller;

    protected BaseJob(String name, List<String> dependencies, JobType type, TaskQueue queue, ClassLogger tracker) {
        super(name, dependencies, tracker);
        this.type = type;
        this.queue = queue;
        this.tracker = tracker;
    }

    public abstract JobResult<T> runJob(ModuleContext context, JobInput previousTaskResult);

    public abstract void reset(ModuleContext context);

    public abstract JobSchedule schedule(ModuleContext context);

    public abstract void onFinish(ModuleContext context, T data, boolean cancelled, boolean aborted);

    /** True when the job has nothing to do now. */
    public abstract boolean isQueueEmpty(ModuleContext context);

    /** Runs the job again soon, if a controller started it. */
    public final void reschedule() {
        if (controller != null) {
            controller.reschedule(this);
        }
    }
}
