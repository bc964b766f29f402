/*
 * Read-only view of init settings: JSON form, init token, and staleness in milliseconds.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface InitConfig {

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    String getInitToken();

    long getStalenessMillis();
}
