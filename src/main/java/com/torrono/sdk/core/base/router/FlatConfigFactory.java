/*
 * Zero-argument initializer for FlatRouter's config lazy; invoke asks ComponentRouter for a config
 * provider, and FlatRouter keeps the first result it gets.
 */
package com.torrono.sdk.core.base.router;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.api.ConfigProvider;
import app.util2.ComponentRouter;

public final class FlatConfigFactory extends Lambda<ConfigProvider> implements Function0<ConfigProvider> {
    public static final FlatConfigFactory FLAT_CONFIG = new FlatConfigFactory();

    @Override
    public final ConfigProvider invoke() {
        return ComponentRouter.instance.createFlatConfig();
    }

    public FlatConfigFactory() {
        super(0);
    }
}
