package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class ExtraAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static ExtraReader getInstance() {
        return ServiceLoaders.load(ExtraReader.class);
    }
}
