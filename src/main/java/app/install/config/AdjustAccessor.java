/*
 * Fetches the registered AdjustReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class AdjustAccessor {
    public static AdjustReader getInstance() {
        return ServiceLocator.get(AdjustReader.class);
    }
}
