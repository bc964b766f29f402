package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class MetaReferrerConfigImpl implements MetaReferrerConfig {
    @NonNull
    public final JsonObjectApi data;

    public MetaReferrerConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static MetaReferrerConfig create() {
        return new MetaReferrerConfigImpl(JsonObject.build());
    }

    @NonNull
    public static MetaReferrerConfig fromJson(@NonNull JsonObjectApi data) {
        return new MetaReferrerConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
