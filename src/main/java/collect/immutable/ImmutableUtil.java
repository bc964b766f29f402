/*
 * Declares an empty public class with no fields or methods.
 */
package collect.immutable;

public class ImmutableUtil {
}
