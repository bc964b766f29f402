package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class GeneralConfigImpl implements GeneralConfig {
    @NonNull
    public final JsonObjectApi data;

    public GeneralConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static GeneralConfig create() {
        return new GeneralConfigImpl(JsonObject.build());
    }

    @NonNull
    public static GeneralConfig fromJson(@NonNull JsonObjectApi data) {
        return new GeneralConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
