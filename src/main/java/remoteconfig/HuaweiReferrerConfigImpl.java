package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

/** The section as read; written back unchanged. */
public final class HuaweiReferrerConfigImpl implements HuaweiReferrerConfig {
    @NonNull
    public final JsonObjectApi data;

    public HuaweiReferrerConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static HuaweiReferrerConfig create() {
        return new HuaweiReferrerConfigImpl(JsonObject.build());
    }

    @NonNull
    public static HuaweiReferrerConfig fromJson(@NonNull JsonObjectApi data) {
        return new HuaweiReferrerConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }
}
