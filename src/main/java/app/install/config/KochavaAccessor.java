package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class KochavaAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static KochavaReader getInstance() {
        return ServiceLoaders.load(KochavaReader.class);
    }
}
