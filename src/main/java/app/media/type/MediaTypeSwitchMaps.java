/*
 * Declares an empty final class with no fields or methods.
 */
package app.media.type;

public final class MediaTypeSwitchMaps {}
