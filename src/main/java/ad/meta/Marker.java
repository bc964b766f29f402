/*
 * Declares an empty interface with no methods, implemented by ClassRegistry.
 */
package ad.meta;

public interface Marker {
}
