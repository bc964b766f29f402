/*
 * Immutable init settings holding a staleness in decimal seconds and an init token, with JSON
 * conversion both ways. Both fromJson and the no-argument constructor default to 14400.0 seconds
 * and an empty token.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.TimeUtil;

public final class InitConfigImpl implements InitConfig {

    public final double staleness;
    @NonNull
    public final String initToken;

    public InitConfigImpl(double staleness,
                          @NonNull String initToken) {
        this.staleness = staleness;
        this.initToken = initToken;
    }

    @NonNull
    public static InitConfig create() {
        return new InitConfigImpl();
    }

    @NonNull
    public static InitConfig fromJson(@NonNull JsonObjectApi data) {
        // These are the same defaults as the no-argument constructor, so a missing key and a
        // missing section agree.
        double staleness = data.getDouble("staleness", 14400.0);
        String initToken = data.getString("init_token", "");
        return new InitConfigImpl(staleness, initToken);
    }

    public InitConfigImpl() {
        staleness = 14400.0;
        initToken = "";
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        data.setDouble("staleness", staleness);
        data.setString("init_token", initToken);
        return data;
    }

    @NonNull
    @Override
    public String getInitToken() {
        return initToken;
    }

    @Override
    public long getStalenessMillis() {
        // Converted on each call; the default 14400.0 seconds gives 14,400,000 ms, which is four
        // hours.
        return TimeUtil.secondsDecimalToMillis(staleness);
    }
}
