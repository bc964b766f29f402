package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.TimeUtil;

/** The section as read; written back unchanged. */
public final class NetworkingConfigImpl implements NetworkingConfig {
    @NonNull
    public final JsonObjectApi data;

    public NetworkingConfigImpl(@NonNull JsonObjectApi data) {
        this.data = data;
    }

    @NonNull
    public static NetworkingConfig create() {
        return new NetworkingConfigImpl(JsonObject.build());
    }

    @NonNull
    public static NetworkingConfig fromJson(@NonNull JsonObjectApi data) {
        return new NetworkingConfigImpl(data);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        return data;
    }

    /** queue_wait, in decimal seconds (default 0). */
    @Override
    public long getQueueWaitMillis() {
        return TimeUtil.secondsDecimalToMillis(data.getDouble("queue_wait", 0.0));
    }
}
