package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class InstallReferrerConfigImpl implements InstallReferrerConfig {
    @NonNull
    public final JsonObjectApi data;

    public InstallReferrerConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static InstallReferrerConfig create() {
        return new InstallReferrerConfigImpl(JsonObject.build());
    }

    @NonNull
    public static InstallReferrerConfig fromJson(@NonNull JsonObjectApi data) {
        return new InstallReferrerConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
