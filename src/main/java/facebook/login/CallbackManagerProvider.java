/*
 * Kotlin zero-argument function object for LazyKt.lazy. Each invoke creates a new CallbackManager,
 * so the lazy holder in FacebookLoginPlugin keeps just one.
 */
package facebook.login;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.facebook.CallbackManager;

public final class CallbackManagerProvider extends Lambda<CallbackManager> implements Function0<CallbackManager> {
    public static final CallbackManagerProvider INSTANCE = new CallbackManagerProvider();

    @Override
    public final CallbackManager invoke() {
        return CallbackManager.Factory.create();
    }

    public CallbackManagerProvider() {
        super(0);
    }
}
