package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class GooglePlayAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static GooglePlayReader getInstance() {
        return ServiceLoaders.load(GooglePlayReader.class);
    }
}
