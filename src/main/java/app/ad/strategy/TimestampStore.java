/*
 * Holds the timestamp LazyModeController uses to time lazy mode.
 */
package app.ad.strategy;

public interface TimestampStore {

    long getTimestamp();

    void setTimestamp(long timestamp);
}
