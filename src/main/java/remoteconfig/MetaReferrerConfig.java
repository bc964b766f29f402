package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface MetaReferrerConfig {
    @NonNull
    JsonObjectApi toJson();
}
