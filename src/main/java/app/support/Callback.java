package app.support;

/**
 * Callback with no arguments and no result, run through its single method.
 */
public interface Callback {
    void run();
}
