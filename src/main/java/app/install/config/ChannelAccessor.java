/*
 * Fetches the registered ChannelReader implementation from the shared ServiceLocator.
 */
package app.install.config;

import app.core.base.ServiceLocator;

public final class ChannelAccessor {
    public static ChannelReader getInstance() {
        return ServiceLocator.get(ChannelReader.class);
    }
}
