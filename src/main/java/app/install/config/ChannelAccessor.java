package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class ChannelAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static ChannelReader getInstance() {
        return ServiceLoaders.load(ChannelReader.class);
    }
}
