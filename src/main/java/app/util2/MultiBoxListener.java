/*
 * Receives the outcome of the multi-instance check as one of two callbacks.
 */
package app.util2;

public interface MultiBoxListener {
    public void onSingleBox();

    public void onMultiBox();

}
