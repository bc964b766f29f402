/*
 * Immutable resend settings of an enabled flag and a resend id, converted to and from JSON under
 * enabled and resend_id. By default the flag is off and the id is empty.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class ResendConfigImpl implements ResendConfig {

    public final boolean enabled;
    @NonNull
    public final String resendId;

    public ResendConfigImpl(boolean enabled,
                            @NonNull String resendId) {
        this.enabled = enabled;
        this.resendId = resendId;
    }

    @NonNull
    public static ResendConfig create() {
        return new ResendConfigImpl();
    }

    @NonNull
    public static ResendConfig fromJson(@NonNull JsonObjectApi data) {
        // Missing keys give false and an empty id, the same values as the no-argument constructor,
        // so the feature stays off unless the JSON turns it on.
        boolean enabled = data.getBoolean("enabled", false);
        String resendId = data.getString("resend_id", "");
        return new ResendConfigImpl(enabled, resendId);
    }

    public ResendConfigImpl() {
        enabled = false;
        resendId = "";
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        data.setBoolean("enabled", enabled);
        data.setString("resend_id", resendId);
        return data;
    }

    @NonNull
    @Override
    public String getResendId() {
        return resendId;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
