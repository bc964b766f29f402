package facebook.login;

import com.facebook.login.x_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless initializer for the lazy loginManager field of FacebookLoginPlugin.
 */
public final class LoginManagerProvider extends Lambda<x_2> implements Function0<x_2> {
    public static final LoginManagerProvider INSTANCE = new LoginManagerProvider();

    @Override
    public final x_2 invoke() {
        return x_2.j.c();
    }

    public LoginManagerProvider() {
        super(0);
    }
}
