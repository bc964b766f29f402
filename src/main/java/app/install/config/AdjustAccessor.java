package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class AdjustAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static AdjustReader getInstance() {
        return ServiceLoaders.load(AdjustReader.class);
    }
}
