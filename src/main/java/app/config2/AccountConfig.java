/*
 * Returns the stored uid from the "account" group of MmkvPreferences, passing on getString's
 * result with no fallback.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class AccountConfig {
    public static final AccountConfig INSTANCE = new AccountConfig();

    public final String getUid() {
        return MmkvPreferences.INSTANCE.getString("account", "uid");
    }
}
