/*
 * Reads the "last_ump_result" flag from the "ad_pref" group; it is false when nothing is stored
 * and also when the lookup yields null.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class AdPrefConfig {
    public static final AdPrefConfig INSTANCE = new AdPrefConfig();

    public final boolean isLastUmpResult() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("ad_pref", "last_ump_result", false);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }
}
