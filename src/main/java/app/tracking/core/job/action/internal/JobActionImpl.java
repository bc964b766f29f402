package app.tracking.core.job.action.internal;

public final class JobActionImpl implements JobAction {
    /** The plain action: the held-back work runs as it is. */
    public static JobAction build() {
        return new JobActionImpl();
    }

    @Override
    public void perform(Runnable work) {
        work.run();
    }
}
