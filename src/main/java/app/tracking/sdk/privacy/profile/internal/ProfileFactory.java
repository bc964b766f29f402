package app.tracking.sdk.privacy.profile.internal;

import app.tracking.core.json.internal.JsonObjectApi;

public final class ProfileFactory {
    private ProfileFactory() {
    }

    /** Reads a profile {name, ...}; the config keeps only its name. */
    public static Profile fromJson(JsonObjectApi json) {
        final String name = json.getString("name", "");
        return () -> name;
    }
}
