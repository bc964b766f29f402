package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface NetworkingConfig {
    @NonNull
    JsonObjectApi toJson();

    /** How long a held-back send waits after the install queue last changed. */
    long getQueueWaitMillis();
}
