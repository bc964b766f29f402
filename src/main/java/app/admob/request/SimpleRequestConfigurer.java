/*
 * Subtype of RequestConfigurer that adds no members of its own.
 */
package app.admob.request;

public interface SimpleRequestConfigurer extends RequestConfigurer {
}
