package app.log.model;

/**
 * Told when local data is about to be wiped, so log writers can stop first.
 */
public interface LogListener {
    void onStart();
}
