package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class HuaweiAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static HuaweiReader getInstance() {
        return ServiceLoaders.load(HuaweiReader.class);
    }
}
