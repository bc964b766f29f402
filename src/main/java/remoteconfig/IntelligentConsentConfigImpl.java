/*
 * Immutable pair of GDPR flags, enabled and applies, read from and written to JSON under
 * gdpr_enabled and gdpr_applies, both defaulting to false.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class IntelligentConsentConfigImpl implements IntelligentConsentConfig {
    public final boolean gdprEnabled;
    public final boolean gdprApplies;

    /**
     * Both parameters are booleans in the order enabled, then applies, so swapping them at a call
     * site compiles without complaint.
     */
    public IntelligentConsentConfigImpl(boolean gdprEnabled, boolean gdprApplies) {
        this.gdprEnabled = gdprEnabled;
        this.gdprApplies = gdprApplies;
    }

    @NonNull
    public static IntelligentConsentConfig create() {
        return new IntelligentConsentConfigImpl();
    }

    @NonNull
    public static IntelligentConsentConfig fromJson(@NonNull JsonObjectApi after) {
        // Missing keys give false, matching the no-argument constructor.
        boolean gdprEnabled = after.getBoolean("gdpr_enabled", false);
        boolean gdprApplies = after.getBoolean("gdpr_applies", false);
        return new IntelligentConsentConfigImpl(gdprEnabled, gdprApplies);
    }

    public IntelligentConsentConfigImpl() {
        gdprEnabled = false;
        gdprApplies = false;
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        // Written under the same keys fromJson reads, so a round trip keeps both flags.
        JsonObjectApi after = JsonObject.build();
        after.setBoolean("gdpr_enabled", gdprEnabled);
        after.setBoolean("gdpr_applies", gdprApplies);
        return after;
    }

    @Override
    public boolean isGdprApplies() {
        return gdprApplies;
    }

    @Override
    public boolean isGdprEnabled() {
        return gdprEnabled;
    }
}
