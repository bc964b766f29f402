package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class InstallConfigImpl implements InstallConfig {
    @NonNull
    public final JsonObjectApi data;

    public InstallConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static InstallConfig create() {
        return new InstallConfigImpl(JsonObject.build());
    }

    @NonNull
    public static InstallConfig fromJson(@NonNull JsonObjectApi data) {
        return new InstallConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
