/*
 * An AttributionObserver whose class body adds only an empty public constructor.
 */
package app.log.noop;

import app.attribution.callback.AttributionObserver;

public class NoopLogger implements AttributionObserver {

    public NoopLogger() {

    }
}
