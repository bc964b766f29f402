/*
 * Reads the "unable_status" flag from the "unable_server" group; it is false when nothing is
 * stored or the lookup yields null.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class UnableServerConfig {
    public static final UnableServerConfig INSTANCE = new UnableServerConfig();

    public final boolean isUnableStatus() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("unable_server", "unable_status", false);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }
}
