// Stand-in of the Flutter engine class io.flutter.plugin.common.StandardMethodCodec for running without Flutter.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Values cross the channel as the bytes of its StandardMessageCodec: encoded, then decoded. */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public StandardMessageCodec getMessageCodec() {
        return messageCodec;
    }

    @Override
    public Object decodeFromDart(Object value) {
        return roundTrip(messageCodec, value);
    }

    @Override
    public Object encodeToDart(Object value) {
        return roundTrip(messageCodec, value);
    }

    /** Encodes with the codec and decodes the same bytes again. */
    static <T> T roundTrip(MessageCodec<T> codec, T value) {
        ByteBuffer bytes = codec.encodeMessage(value);
        if (bytes != null && bytes.position() != 0) {
            bytes.flip();
        }
        return codec.decodeMessage(bytes);
    }
}
