/*
 * Fetches the registered ExtraReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class ExtraAccessor {
    public static ExtraReader getInstance() {
        return ServiceLocator.get(ExtraReader.class);
    }
}
