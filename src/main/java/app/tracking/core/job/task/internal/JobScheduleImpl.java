package app.tracking.core.job.task.internal;

public final class JobScheduleImpl implements JobSchedule {
    private final long delayMillis;

    private JobScheduleImpl(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Runs at once. */
    public static JobSchedule build() {
        return new JobScheduleImpl(0);
    }

    @Override
    public long getDelayMillis() {
        return delayMillis;
    }
}
