/*
 * Supplies the Android Context as a no-argument function: it asks ServiceLocator for the
 * registered ContextProvider on each call, and KeyValueStore uses the shared INSTANCE as a lazy
 * initializer.
 */
package app.offline.zip;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.core.api.ContextProvider;
import app.core.base.ServiceLocator;

public final class AppContextProvider extends Lambda<Context> implements Function0<Context> {
    public static final AppContextProvider INSTANCE = new AppContextProvider();

    public AppContextProvider() {
        super(0);
    }

    @Override // g0.w.c.Function0
    public final Context invoke() {
        return ServiceLocator.get(ContextProvider.class).getContext();
    }
}
