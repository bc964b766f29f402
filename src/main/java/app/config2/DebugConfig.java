/*
 * Read-only getters for the "debug" group of stored settings, each with its own default. Three of
 * the four flags (show_ad, check_tcf_country and force_prod) default to true; only debug_mode
 * defaults to false. The integer getters fall back to -1 for the bucket id and 1 for the TCF
 * geography. getTcfHashedId turns null into an empty string, while getCountry passes null through.
 */
package app.config2;

import app.support.MmkvPreferences;

public final class DebugConfig {
    public static final DebugConfig INSTANCE = new DebugConfig();

    public final boolean isShowAd() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("debug", "show_ad", true);
        if (bool != null) {
            return bool.booleanValue();
        }
        return true;
    }

    public final boolean isCheckTcfCountry() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("debug", "check_tcf_country", true);
        if (bool != null) {
            return bool.booleanValue();
        }
        return true;
    }

    public final String getCountry() {
        return MmkvPreferences.INSTANCE.getString("debug", "country");
    }

    public final int getDebugBucketId() {
        return MmkvPreferences.INSTANCE.getInt("debug", "debug_bucket_id", -1);
    }

    public final int getTcfGeography() {
        return MmkvPreferences.INSTANCE.getInt("debug", "tcf_geography", 1);
    }

    public final String getTcfHashedId() {
        String string = MmkvPreferences.INSTANCE.getString("debug", "tcf_hashed_id");
        // Callers get an empty string instead of null, unlike getCountry, which passes null
        // through.
        return string == null ? "" : string;
    }

    public final boolean isDebugMode() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("debug", "debug_mode", false);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    public final boolean isForceProd() {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("debug", "force_prod", true);
        if (bool != null) {
            return bool.booleanValue();
        }
        return true;
    }
}
