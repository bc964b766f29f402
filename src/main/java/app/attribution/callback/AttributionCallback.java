/*
 * Marker interface for attribution callbacks; it declares no methods.
 */
package app.attribution.callback;

public interface AttributionCallback {
}
