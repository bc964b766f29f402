/*
 * Creates the empty map behind getFunctionUpdateListeners. Its keys are a config name joined
 * directly to a function name, and its values are listener lists. LazyKt.lazy calls invoke once,
 * on first access.
 */
package app.config;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.api.ConfigUpdateListener;

public final class FunctionListenersInit extends Lambda<HashMap<String, ArrayList<ConfigUpdateListener>>> implements Function0<HashMap<String, ArrayList<ConfigUpdateListener>>> {

    public final HashMap<String, ArrayList<ConfigUpdateListener>> invoke() {
        return new HashMap();
    }

    public FunctionListenersInit() {
        super(0);
    }


    public static final FunctionListenersInit INSTANCE = new FunctionListenersInit();
}
