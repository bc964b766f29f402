/*
 * Holds one install record of app id, URL and time, and converts it to and from a JSON object
 * under the keys install_app_id, install_url and install_time.
 */
package deeplink.install;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class InstallInfo implements JsonSerializable {
    @NonNull
    public final String installAppId;
    @NonNull
    public final String installUrl;
    public final long installTime;

    public InstallInfo(@NonNull String installAppId,
                       @NonNull String installUrl,
                       long installTime) {
        this.installAppId = installAppId;
        this.installUrl = installUrl;
        this.installTime = installTime;
    }

    /**
     * Missing keys fall back to empty strings and 0. The result is typed as JsonSerializable, so
     * callers cast to InstallInfo to read the fields.
     */
    @NonNull
    public static JsonSerializable fromJson(@NonNull JsonObjectApi data) {
        String installAppId = data.getString("install_app_id", "");
        String installUrl = data.getString("install_url", "");
        long installTime = data.getLong("install_time", 0L);
        return new InstallInfo(installAppId, installUrl, installTime);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        data.setString("install_app_id", installAppId);
        data.setString("install_url", installUrl);
        data.setLong("install_time", installTime);
        return data;
    }
}
