/*
 * Immutable prefetch result holding a match flag, an optional detail string and an optional
 * deeplink JSON object, with JSON conversion in both directions.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class DeeplinkPrefetchConfigImpl implements DeeplinkPrefetchConfig {

    public final boolean match;
    @Nullable
    public final String detail;
    @Nullable
    public final JsonObjectApi deeplink;

    public DeeplinkPrefetchConfigImpl(boolean match,
                                      @Nullable String detail,
                                      @Nullable JsonObjectApi deeplink) {
        this.match = match;
        this.detail = detail;
        this.deeplink = deeplink;
    }

    @NonNull
    public static DeeplinkPrefetchConfig fromJson(@NonNull JsonObjectApi data) {
        boolean match = data.getBoolean("match", false);
        // detail and deeplink may come back null here, and null fields are kept as they are rather
        // than replaced with defaults.
        String detail = data.getString("detail", null);
        JsonObjectApi deeplink = data.getJsonObject("deeplink", false);
        return new DeeplinkPrefetchConfigImpl(match, detail, deeplink);
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();

        data.setBoolean("match", match);
        // Null fields are left out of the output rather than written, so reading it back with
        // fromJson restores them as null.
        if (detail != null) {
            data.setString("detail", detail);
        }
        if (deeplink != null) {
            data.setJsonObject("deeplink", deeplink);
        }

        return data;
    }
}
