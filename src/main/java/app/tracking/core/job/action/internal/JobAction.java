package app.tracking.core.job.action.internal;

/** What an action does once its wait is over. */
public interface JobAction {
    /** Runs the held-back work. */
    void perform(Runnable work);
}
