package app.tracking.core.job.task.internal;

/** When a job first runs, counted from its scheduling. */
public interface JobSchedule {
    long getDelayMillis();
}
