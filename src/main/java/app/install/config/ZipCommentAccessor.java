package app.install.config;

import modular.service.loader.api.ServiceLoaders;

public final class ZipCommentAccessor {
    /**
     * The aggregator treats a null result as this source being absent.
     */
    public static ZipCommentReader getInstance() {
        return ServiceLoaders.load(ZipCommentReader.class);
    }
}
