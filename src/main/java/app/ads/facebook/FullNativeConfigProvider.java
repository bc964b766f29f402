/*
 * Lazy factory returning the remote config reader for the "full_native_control" entry in the
 * "buss" group; FbAdSkipStore wraps it in a Kotlin lazy, so the lookup runs once, on first use.
 */
package app.ads.facebook;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FullNativeConfigProvider extends Lambda<ConfigReader> implements Function0<ConfigReader> {
    public static final FullNativeConfigProvider INSTANCE = new FullNativeConfigProvider();

    public FullNativeConfigProvider() {
        super(0);
    }

    @Override
    public final ConfigReader invoke() {
        return ConfigManager.instance.getConfig("buss", "full_native_control");
    }
}
