/*
 * Read-only view of resend settings: JSON form, resend id and enabled flag.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface ResendConfig {

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    String getResendId();

    boolean isEnabled();
}
