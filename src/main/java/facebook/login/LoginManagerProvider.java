/*
 * Kotlin zero-argument function object for LazyKt.lazy in FacebookLoginPlugin. Each invoke returns
 * LoginManager.getInstance().
 */
package facebook.login;

import com.facebook.login.LoginManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoginManagerProvider extends Lambda<LoginManager> implements Function0<LoginManager> {
    public static final LoginManagerProvider INSTANCE = new LoginManagerProvider();

    @Override
    public final LoginManager invoke() {
        return LoginManager.getInstance();
    }

    public LoginManagerProvider() {
        super(0);
    }
}
