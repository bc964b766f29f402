/*
 * Fetches the registered WalleReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class WalleAccessor {
    public static WalleReader getInstance() {
        return ServiceLocator.get(WalleReader.class);
    }
}
