/*
 * Declares an empty public class with no members of its own.
 */
package ad.meta;

public class BaseMarker {
}
