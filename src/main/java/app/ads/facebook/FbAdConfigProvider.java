/*
 * Lazy factory returning the remote config reader for the "fb_ad" entry in the "buss" group;
 * FbAdSkipStore reads thresholds, skip-day limits and the error-code string from it.
 */
package app.ads.facebook;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FbAdConfigProvider extends Lambda<ConfigReader> implements Function0<ConfigReader> {
    public static final FbAdConfigProvider INSTANCE = new FbAdConfigProvider();

    public FbAdConfigProvider() {
        super(0);
    }

    @Override
    public final ConfigReader invoke() {
        return ConfigManager.instance.getConfig("buss", "fb_ad");
    }
}
