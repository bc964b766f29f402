/*
 * Single-method source of a long timestamp, looked up by name in TimeSourceRegistry.
 */
package app.ad.core.loader;

public interface TimeSource {

    long getTimestamp();
}
