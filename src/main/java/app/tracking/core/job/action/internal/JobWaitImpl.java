package app.tracking.core.job.action.internal;

public final class JobWaitImpl implements JobWait {
    private final long delayMillis;

    private JobWaitImpl(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public static JobWait proceed() {
        return new JobWaitImpl(0);
    }

    public static JobWait waitIndefinitely() {
        return new JobWaitImpl(-1);
    }

    public static JobWait waitFor(long millis) {
        return new JobWaitImpl(Math.max(1, millis));
    }

    @Override
    public long getDelayMillis() {
        return delayMillis;
    }
}
