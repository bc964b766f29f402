package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface InstantAppsConfig {
    @NonNull
    JsonObjectApi toJson();

    /** How long an instant app waits for its deeplink after the start. */
    long getDeeplinkWaitMillis();
}
