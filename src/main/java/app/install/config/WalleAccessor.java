package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class WalleAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static WalleReader getInstance() {
        return ServiceLoaders.load(WalleReader.class);
    }
}
