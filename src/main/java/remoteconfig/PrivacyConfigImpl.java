/*
 * Immutable privacy settings, kept as arrays internally and handed out as lists. fromJson reads
 * every list, the allow-event-names toggle and the nested intelligent consent section, and toJson
 * writes them back under the same keys. Profiles alone go through the dedicated profile helpers
 * instead of JsonUtil. The no-argument constructor gives empty arrays, the toggle off and default
 * consent settings.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonArray;
import app.tracking.core.json.internal.JsonArrayApi;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.JsonUtil;
import app.tracking.sdk.privacy.profile.internal.Profile;
import app.tracking.sdk.privacy.profile.internal.ProfileFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PrivacyConfigImpl implements PrivacyConfig {

    @NonNull
    public final IntelligentConsentConfig intelligentConsent;
    @NonNull
    public final String[] denyIdentityLinks;
    @NonNull
    public final String[] allowEventNames;
    /**
     * Separate from the allowEventNames array, which is serialized and returned whether this
     * toggle is on or off.
     */
    public final boolean allowEventNamesEnabled;
    @NonNull
    public final String[] denyEventNames;
    @NonNull
    public final String[] denyDatapoints;
    @NonNull
    public final String[] allowCustomIds;
    @NonNull
    public final Profile[] profiles;

    /**
     * Arrays are stored as passed, without copying; the getters below return fresh lists instead.
     */
    public PrivacyConfigImpl(@NonNull Profile[] profiles,
                             @NonNull String[] allowCustomIds,
                             @NonNull String[] denyDatapoints,
                             @NonNull String[] denyEventNames,
                             @NonNull String[] allowEventNames,
                             boolean allowEventNamesEnabled,
                             @NonNull String[] denyIdentityLinks,
                             @NonNull IntelligentConsentConfig intelligentConsent) {

        this.profiles = profiles;
        this.allowCustomIds = allowCustomIds;
        this.denyDatapoints = denyDatapoints;
        this.denyEventNames = denyEventNames;
        this.allowEventNames = allowEventNames;
        this.allowEventNamesEnabled = allowEventNamesEnabled;
        this.denyIdentityLinks = denyIdentityLinks;
        this.intelligentConsent = intelligentConsent;
    }

    /**
     * Writes each profile as an object holding its name, the form profilesFromJson reads, and
     * skips null entries.
     */
    @NonNull
    public static JsonArrayApi profilesToJson(@NonNull Profile[] profiles) {
        JsonArrayApi array = JsonArray.build();
        for (Profile profile : profiles) {
            if (profile == null) continue;
            JsonObjectApi item = JsonObject.build();
            item.setString("name", profile.getName());
            array.toJSONArray().put(item.toJSONObject());
        }
        return array;
    }

    @NonNull
    public static Profile[] profilesFromJson(@NonNull JsonArrayApi array) {
        // Collects into a list first, because skipped entries leave the final size unknown until
        // the loop ends.
        List<Profile> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            // Entries this lookup returns as null are skipped, so the result can be shorter than
            // the JSON array, e.g. three entries with one null lookup give two profiles.
            JsonObjectApi profile = array.getJsonObject(i, false);
            if (profile == null) continue;
            list.add(ProfileFactory.fromJson(profile));
        }
        // An empty or fully skipped array yields a zero-length array, not null.
        return list.toArray(new Profile[0]);
    }

    @NonNull
    public static PrivacyConfig create() {
        return new PrivacyConfigImpl();
    }

    @NonNull
    public static PrivacyConfig fromJson(@NonNull JsonObjectApi json) {
        // Each list is fetched with the true flag and handed straight to the converter; fromJson
        // does not null-check these lookups.
        Profile[] profiles = profilesFromJson(json.getJsonArray("profiles", true));
        String[] allowCustomIds = JsonUtil.toStringArray(json.getJsonArray("allow_custom_ids", true));
        String[] denyDatapoints = JsonUtil.toStringArray(json.getJsonArray("deny_datapoints", true));
        String[] denyEventNames = JsonUtil.toStringArray(json.getJsonArray("deny_event_names", true));
        String[] allowEventNames = JsonUtil.toStringArray(json.getJsonArray("allow_event_names", true));
        // The allow-list toggle defaults to off when absent, matching the no-argument constructor.
        boolean allowEventNamesEnabled = json.getBoolean("allow_event_names_enabled", false);
        String[] denyIdentityLinks = JsonUtil.toStringArray(json.getJsonArray("deny_identity_links", true));
        // The nested section falls back to IntelligentConsentConfigImpl's own defaults of false
        // for missing keys.
        IntelligentConsentConfig intelligentConsent = IntelligentConsentConfigImpl.fromJson(json.getJsonObject("intelligent_consent", true));
        return new PrivacyConfigImpl(profiles,
                allowCustomIds,
                denyDatapoints,
                denyEventNames,
                allowEventNames,
                allowEventNamesEnabled,
                denyIdentityLinks,
                intelligentConsent);
    }

    public PrivacyConfigImpl() {
        // The defaults are zero-length arrays, so every getter returns an empty list rather than
        // null.
        profiles = new Profile[0];
        allowCustomIds = new String[0];
        denyDatapoints = new String[0];
        denyEventNames = new String[0];
        allowEventNames = new String[0];
        allowEventNamesEnabled = false;
        denyIdentityLinks = new String[0];
        intelligentConsent = IntelligentConsentConfigImpl.create();
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        // Profiles go through profilesToJson while the string lists use JsonUtil; every key
        // written here is one fromJson reads.
        data.setJsonArray("profiles", profilesToJson(profiles));
        data.setJsonArray("allow_custom_ids", JsonUtil.toJsonArray(allowCustomIds));
        data.setJsonArray("deny_datapoints", JsonUtil.toJsonArray(denyDatapoints));
        data.setJsonArray("deny_event_names", JsonUtil.toJsonArray(denyEventNames));
        data.setJsonArray("allow_event_names", JsonUtil.toJsonArray(allowEventNames));
        data.setBoolean("allow_event_names_enabled", allowEventNamesEnabled);
        data.setJsonArray("deny_identity_links", JsonUtil.toJsonArray(denyIdentityLinks));
        data.setJsonObject("intelligent_consent", intelligentConsent.toJson());
        return data;
    }

    @NonNull
    @Override
    public IntelligentConsentConfig getIntelligentConsent() {
        return intelligentConsent;
    }

    @NonNull
    @Override
    public List<String> getDenyIdentityLinks() {
        // Each getter builds a new ArrayList from the array. Callers may change the returned list
        // without touching this config, and each call returns a separate list.
        return new ArrayList<>(Arrays.asList(denyIdentityLinks));
    }

    @Override
    public boolean isAllowEventNamesEnabled() {
        return allowEventNamesEnabled;
    }

    @NonNull
    @Override
    public List<String> getAllowEventNames() {
        return new ArrayList<>(Arrays.asList(allowEventNames));
    }

    @NonNull
    @Override
    public List<String> getAllowCustomIds() {
        return new ArrayList<>(Arrays.asList(allowCustomIds));
    }

    @NonNull
    @Override
    public List<String> getDenyDatapoints() {
        return new ArrayList<>(Arrays.asList(denyDatapoints));
    }

    @NonNull
    @Override
    public List<Profile> getProfiles() {
        // Null entries passed to the constructor appear here as null, although profilesToJson
        // drops them when writing.
        return new ArrayList<>(Arrays.asList(profiles));
    }

    @NonNull
    @Override
    public List<String> getDenyEventNames() {
        return new ArrayList<>(Arrays.asList(denyEventNames));
    }
}
