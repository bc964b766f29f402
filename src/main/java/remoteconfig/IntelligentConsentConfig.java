/*
 * Read-only view of the two GDPR flags plus the JSON form.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface IntelligentConsentConfig {
    @NonNull
    JsonObjectApi toJson();
    boolean isGdprApplies();
    boolean isGdprEnabled();
}
