// Stand-in of the Flutter engine interface io.flutter.plugin.common.MethodCodec for running without Flutter (in-process form).
package io.flutter.plugin.common;

/**
 * In-process form of a method codec: no envelopes are built, values only pass through the
 * codec the way they would cross the channel.
 */
public interface MethodCodec {
    /** The value a platform handler receives for a value that Dart sent (arguments, stream arguments). */
    Object decodeFromDart(Object value);

    /** The value Dart receives for a value that the platform sent (results, error details, events, call arguments). */
    Object encodeToDart(Object value);
}
