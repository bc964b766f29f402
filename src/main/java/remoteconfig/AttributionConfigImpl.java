/*
 * Immutable attribution settings holding an enabled flag and a wait in decimal seconds, built from
 * JSON, from defaults, or directly.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.TimeUtil;

public final class AttributionConfigImpl implements AttributionConfig {

    public final boolean enabled;

    public final double waitSeconds;

    public AttributionConfigImpl(boolean enabled,
                                 double waitSeconds) {
        this.enabled = enabled;
        this.waitSeconds = waitSeconds;
    }

    @NonNull
    public static AttributionConfig create() {
        return new AttributionConfigImpl();
    }

    @NonNull
    public static AttributionConfig fromJson(@NonNull JsonObjectApi data) {
        // The defaults of enabled and a 3.0 second wait match the no-argument constructor, so a
        // missing key and a missing section give the same settings.
        boolean enabled = data.getBoolean("enabled", true);
        double wait = data.getDouble("wait", 3.0);
        return new AttributionConfigImpl(enabled, wait);
    }

    public AttributionConfigImpl() {
        enabled = true;
        waitSeconds = 3.0;
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        data.setBoolean("enabled", enabled);
        data.setDouble("wait", waitSeconds);
        return data;
    }

    @Override
    public long getWaitMillis() {
        // The wait is kept in seconds and converted on each call, e.g. 3.0 becomes 3000 ms.
        return TimeUtil.secondsDecimalToMillis(waitSeconds);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
