package app.tracking.core.threading.internal;

/** The thread a job runs on. */
public enum TaskQueue {
    IO,
    Worker
}
