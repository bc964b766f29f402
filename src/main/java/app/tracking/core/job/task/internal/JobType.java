package app.tracking.core.job.task.internal;

/** Persistent jobs stay scheduled and run again when rescheduled; OneShot jobs run once. */
public enum JobType {
    Persistent,
    OneShot
}
