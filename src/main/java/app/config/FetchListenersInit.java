/*
 * Creates the empty BooleanCallback list behind getFetchListeners. LazyKt.lazy calls invoke once,
 * on first access, and the same list is shared afterwards.
 */
package app.config;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import app.config.api.BooleanCallback;

public final class FetchListenersInit extends Lambda<ArrayList<BooleanCallback>> implements Function0<ArrayList<BooleanCallback>> {

    public final ArrayList<BooleanCallback> invoke() {
        return new ArrayList();
    }

    public FetchListenersInit() {
        super(0);
    }

    public static final FetchListenersInit INSTANCE = new FetchListenersInit();
}
