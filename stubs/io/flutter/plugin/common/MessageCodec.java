// Stand-in of the Flutter engine interface io.flutter.plugin.common.MessageCodec for running without Flutter.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Encodes a message to bytes and back. Both methods map null to null. */
public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
