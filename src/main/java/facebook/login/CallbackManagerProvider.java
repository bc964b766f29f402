package facebook.login;

import g0.w.c.a;
import g0.w.d.o_2;

import t.m.y_2;

/**
 * Stateless initializer for the lazy callbackManager field of FacebookLoginPlugin.
 */
public final class CallbackManagerProvider extends o_2<y_2> implements a<y_2> {
    public static final CallbackManagerProvider INSTANCE = new CallbackManagerProvider();

    @Override
    public final y_2 invoke() {
        return y_2.a.a();
    }

    public CallbackManagerProvider() {
        super(0);
    }
}
