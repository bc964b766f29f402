package facebook.login;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import t.m.y_2;

/**
 * Stateless initializer for the lazy callbackManager field of FacebookLoginPlugin.
 */
public final class CallbackManagerProvider extends Lambda<y_2> implements Function0<y_2> {
    public static final CallbackManagerProvider INSTANCE = new CallbackManagerProvider();

    @Override
    public final y_2 invoke() {
        return y_2.a.a();
    }

    public CallbackManagerProvider() {
        super(0);
    }
}
