/*
 * Exposes a millisecond timestamp and a Metrics object, plus load from Loadable.
 */
package app.session;

import app.metrics.Metrics;

public interface Timing extends Loadable {
    long getTimestampMillis();
    Metrics getMetrics();
}
