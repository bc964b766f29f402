/*
 * Fetches the registered KochavaReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class KochavaAccessor {
    public static KochavaReader getInstance() {
        return ServiceLocator.get(KochavaReader.class);
    }
}
