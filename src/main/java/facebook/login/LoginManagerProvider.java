package facebook.login;

import com.facebook.login.x_2;

import g0.w.c.a;
import g0.w.d.o_2;

/**
 * Stateless initializer for the lazy loginManager field of FacebookLoginPlugin.
 */
public final class LoginManagerProvider extends o_2<x_2> implements a<x_2> {
    public static final LoginManagerProvider INSTANCE = new LoginManagerProvider();

    @Override
    public final x_2 invoke() {
        return x_2.j.c();
    }

    public LoginManagerProvider() {
        super(0);
    }
}
