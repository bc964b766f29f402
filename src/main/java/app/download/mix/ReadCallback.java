/*
 * Receives the start, byte count and duration of each timed read.
 */
package app.download.mix;

public interface ReadCallback {
    void onReadStart(boolean upstream);

    void onRead(int length, boolean upstream, long tookMs);

}
