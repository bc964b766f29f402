package app.tracking.core.job.action.internal;

/** How long an action is held back: 0 proceeds, a negative value waits until told. */
public interface JobWait {
    long getDelayMillis();
}
