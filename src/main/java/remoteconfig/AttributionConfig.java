/*
 * Read-only view of attribution settings: on/off flag, wait in milliseconds, JSON form.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface AttributionConfig {

    @NonNull
    JsonObjectApi toJson();

    long getWaitMillis();

    boolean isEnabled();
}
