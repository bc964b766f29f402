/*
 * Supplies a new empty list of StringCallback on each invoke; RemoteConfigManager hands the shared
 * INSTANCE to LazyKt.lazy, so its config-update listener list is built once, on first access.
 */
package app.config;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import app.config.api.StringCallback;

public final class ConfigListenersInit extends Lambda<ArrayList<StringCallback>> implements Function0<ArrayList<StringCallback>> {

    public final ArrayList<StringCallback> invoke() {
        return new ArrayList();
    }

    public ConfigListenersInit() {
        super(0);
    }

    public static final ConfigListenersInit INSTANCE = new ConfigListenersInit();
}
