/*
 * Returns the "slogan_title" string from the "slogan" group, with no fallback when it is unset.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class SloganConfig {
    public static final SloganConfig INSTANCE = new SloganConfig();

    public final String getSloganTitle() {
        return MmkvPreferences.INSTANCE.getString("slogan", "slogan_title");
    }
}
