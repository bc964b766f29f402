package app.tracking.core.job.task.internal;

/** What the previous run of a job left for the next. */
public final class JobInput {
    public final Object previous;

    public JobInput(Object previous) {
        this.previous = previous;
    }
}
