/*
 * Fetches the registered GooglePlayReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class GooglePlayAccessor {
    public static GooglePlayReader getInstance() {
        return ServiceLocator.get(GooglePlayReader.class);
    }
}
