/*
 * Declares an empty final class with no fields or methods.
 */
package app.media.api.writer;

public final class MediaTypeMapping {}
