/*
 * Contract for records that write themselves out as a JsonObjectApi.
 */
package deeplink.install;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObjectApi;

public interface JsonSerializable {
    @NonNull
    JsonObjectApi toJson();
}
