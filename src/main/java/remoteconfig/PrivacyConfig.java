/*
 * Read-only view of privacy settings: intelligent consent, allow and deny name lists, the
 * event-name allow toggle, profiles and the JSON form.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.sdk.privacy.profile.internal.Profile;
import java.util.List;

public interface PrivacyConfig {

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    IntelligentConsentConfig getIntelligentConsent();

    @NonNull
    List<String> getDenyIdentityLinks();

    boolean isAllowEventNamesEnabled();

    @NonNull
    List<String> getAllowEventNames();

    @NonNull
    List<String> getAllowCustomIds();

    @NonNull
    List<String> getDenyDatapoints();

    @NonNull
    List<Profile> getProfiles();

    @NonNull
    List<String> getDenyEventNames();
}
