/*
 * Zero-argument Kotlin function that builds a new StandardMessageCodec on each call, used as the
 * initializer of a lazily created codec.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import io.flutter.plugin.common.StandardMessageCodec;

public final class StandardCodecFactory extends Lambda<StandardMessageCodec> implements Function0<StandardMessageCodec> {
    public static final StandardCodecFactory INSTANCE = new StandardCodecFactory();

    @Override
    public final StandardMessageCodec invoke() {
        return new StandardMessageCodec();
    }

    public StandardCodecFactory() {
        // Arity 0, matching Function0.
        super(0);
    }
}
