/*
 * Returns a new empty key-to-value map on each invoke; ConfigSection hands the shared INSTANCE to
 * a lazy holder, so each section's cache is made on first use.
 */
package app.config;

import app.config.api.ConfigValue;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class CacheFactory extends Lambda<HashMap<String, ConfigValue>> implements Function0<HashMap<String, ConfigValue>> {
    public static final CacheFactory INSTANCE = new CacheFactory();

    public CacheFactory() {
        super(0);
    }

    @Override
    public final HashMap<String, ConfigValue> invoke() {
        return new HashMap<>();
    }
}
