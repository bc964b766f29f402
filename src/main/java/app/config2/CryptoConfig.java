/*
 * Reads and writes three values in the "network" group: the crypto2 path list string, the
 * enable_crypto2 flag and the should_report flag. The boolean getters take the caller's default,
 * and the setters write the value straight through without checking it. A value written by a
 * setter is what the matching getter returns later.
 */
package app.config2;

import app.support.MmkvPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class CryptoConfig {
    public static final CryptoConfig INSTANCE = new CryptoConfig();

    /**
     * No default is applied here, so an unset key returns whatever getString gives.
     */
    public final String getCryptoPathList() {
        return MmkvPreferences.INSTANCE.getString("network", "crypto2_path_list");
    }

    /**
     * def is both the stored default and the null fallback, so each caller decides the unset value.
     */
    public final boolean isCryptoEnabled(boolean def) {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("network", "enable_crypto2", def);
        return bool != null ? bool.booleanValue() : def;
    }

    public final void setCryptoPathList(String value) {
        // A null list fails here, before anything is written.
        Intrinsics.checkNotNullParameter(value, "list");
        MmkvPreferences.INSTANCE.putString("network", "crypto2_path_list", value);
    }

    public final void setCryptoEnabled(boolean value) {
        MmkvPreferences.INSTANCE.putBoolean("network", "enable_crypto2", value);
    }

    public final void setShouldReport(boolean value) {
        MmkvPreferences.INSTANCE.putBoolean("network", "should_report", value);
    }

    /**
     * Uses the same default handling as isCryptoEnabled, so an unset key returns def.
     */
    public final boolean shouldReport(boolean def) {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("network", "should_report", def);
        return bool != null ? bool.booleanValue() : def;
    }
}
