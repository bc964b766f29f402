package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.TimeUtil;

/** The section as read; written back unchanged. */
public final class InstantAppsConfigImpl implements InstantAppsConfig {
    @NonNull
    public final JsonObjectApi data;

    public InstantAppsConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static InstantAppsConfig create() {
        return new InstantAppsConfigImpl(JsonObject.build());
    }

    @NonNull
    public static InstantAppsConfig fromJson(@NonNull JsonObjectApi data) {
        return new InstantAppsConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }

    /** install_deeplink_wait, in decimal seconds (default 0). */
    @Override
    public long getDeeplinkWaitMillis() {
        return TimeUtil.secondsDecimalToMillis(data.getDouble("install_deeplink_wait", 0.0));
    }
}
