/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package app.net.api;

public interface ConfigMarker {
}
