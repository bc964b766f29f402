/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package app.download.task2;

public interface Marker {
}
