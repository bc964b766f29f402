/*
 * Fetches the registered HuaweiReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class HuaweiAccessor {
    public static HuaweiReader getInstance() {
        return ServiceLocator.get(HuaweiReader.class);
    }
}
