/*
 * Fetches the registered ZipCommentReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class ZipCommentAccessor {
    public static ZipCommentReader getInstance() {
        return ServiceLocator.get(ZipCommentReader.class);
    }
}
