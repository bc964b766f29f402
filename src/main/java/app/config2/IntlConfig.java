/*
 * Returns the "language" value from the "intl" group, with no fallback for an unset key.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class IntlConfig {
    public static final IntlConfig INSTANCE = new IntlConfig();

    public final String getLanguage() {
        return MmkvPreferences.INSTANCE.getString("intl", "language");
    }
}
