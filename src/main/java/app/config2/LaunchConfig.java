/*
 * Returns the stored launch source from the "launch" group, substituting "other" whenever
 * getString yields null.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class LaunchConfig {
    public static final LaunchConfig INSTANCE = new LaunchConfig();

    public final String getFrom() {
        String string = MmkvPreferences.INSTANCE.getString("launch", "from");
        return string == null ? "other" : string;
    }
}
