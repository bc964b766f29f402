package app.log.model;

/** The statistics pipeline's control: configure it once, then flush (onStart) when asked. */
public interface LogListener {
    void onStart();

    void onConfigured(LogConfig config);
}
