package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class SessionsConfigImpl implements SessionsConfig {
    @NonNull
    public final JsonObjectApi data;

    public SessionsConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static SessionsConfig create() {
        return new SessionsConfigImpl(JsonObject.build());
    }

    @NonNull
    public static SessionsConfig fromJson(@NonNull JsonObjectApi data) {
        return new SessionsConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
