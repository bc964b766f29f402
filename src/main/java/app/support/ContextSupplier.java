/*
 * Supplies an Android Context on demand: a zero-argument function object whose invoke looks up the
 * ContextProvider through the service locator on each call and returns its context.
 */
package app.support;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.core.api.ContextProvider;
import app.core.base.ServiceLocator;

public final class ContextSupplier extends Lambda<Context> implements Function0<Context> {
    public static final ContextSupplier INSTANCE = new ContextSupplier();

    public ContextSupplier() {
        super(0);
    }

    @Override
    public final Context invoke() {
        return ServiceLocator.get(ContextProvider.class).getContext();
    }
}
