package app.tracking.core.job.task.internal;

/** A run's outcome: complete with data, or go again after a delay. */
public final class JobResult<T> {
    public final T data;
    public final long retryAfterMillis;

    private JobResult(T data, long retryAfterMillis) {
        this.data = data;
        this.retryAfterMillis = retryAfterMillis;
    }

    public static <T> JobResult<T> complete(T data) {
        return new JobResult<>(data, -1);
    }

    public static <T> JobResult<T> retryAfter(long millis) {
        return new JobResult<>(null, millis);
    }

    public boolean isRetry() {
        return retryAfterMillis >= 0;
    }
}
