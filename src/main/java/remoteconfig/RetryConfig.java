/*
 * Read-only view of retry settings: JSON form, timeout in milliseconds, retry count and enabled
 * flag.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface RetryConfig {

    @NonNull
    JsonObjectApi toJson();

    long getTimeoutMillis();

    int getRetries();

    boolean isEnabled();
}
