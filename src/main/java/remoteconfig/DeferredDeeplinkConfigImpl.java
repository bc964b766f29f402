/*
 * Immutable deferred deeplink settings: whether deferred links are allowed, a minimum and a
 * maximum timeout, and an optional nested prefetch result. fromJson and the no-argument
 * constructor share the defaults true, 0.25 and 30.0 with no prefetch. toJson writes the same keys
 * fromJson reads.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;

public final class DeferredDeeplinkConfigImpl implements DeferredDeeplinkConfig {

    public final boolean allowDeferred;
    /**
     * Both timeouts are kept as the raw numbers from JSON and can only be read through these
     * public fields, not through the interface.
     */
    public final double timeoutMinimum;
    public final double timeoutMaximum;
    @Nullable
    public final DeeplinkPrefetchConfig deferredPrefetch;

    public DeferredDeeplinkConfigImpl(boolean allowDeferred,
                                      double timeoutMinimum,
                                      double timeoutMaximum,
                                      @Nullable DeeplinkPrefetchConfig deferredPrefetch) {
        this.allowDeferred = allowDeferred;
        this.timeoutMinimum = timeoutMinimum;
        this.timeoutMaximum = timeoutMaximum;
        this.deferredPrefetch = deferredPrefetch;
    }

    @NonNull
    public static DeferredDeeplinkConfig create() {
        return new DeferredDeeplinkConfigImpl();
    }

    @NonNull
    public static DeferredDeeplinkConfig fromJson(@NonNull JsonObjectApi data) {
        boolean allowDeferred = data.getBoolean("allow_deferred", true);
        double timeoutMinimum = data.getDouble("timeout_minimum", 0.25);
        double timeoutMaximum = data.getDouble("timeout_maximum", 30.0);
        // This lookup may yield null; only a present object is parsed into
        // DeeplinkPrefetchConfigImpl, otherwise the field stays null.
        JsonObjectApi deferredPrefetch = data.getJsonObject("deferred_prefetch", false);
        return new DeferredDeeplinkConfigImpl(
                allowDeferred,
                timeoutMinimum,
                timeoutMaximum,
                deferredPrefetch != null ? DeeplinkPrefetchConfigImpl.fromJson(deferredPrefetch) : null);
    }

    public DeferredDeeplinkConfigImpl() {
        allowDeferred = true;
        timeoutMinimum = 0.25;
        timeoutMaximum = 30.0;
        deferredPrefetch = null;
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();

        data.setBoolean("allow_deferred", allowDeferred);
        data.setDouble("timeout_minimum", timeoutMinimum);
        data.setDouble("timeout_maximum", timeoutMaximum);
        // A null prefetch is omitted, so the key is absent on output and fromJson reads it back as
        // null.
        if (deferredPrefetch != null) {
            data.setJsonObject("deferred_prefetch", deferredPrefetch.toJson());
        }

        return data;
    }

    @Nullable
    @Override
    public DeeplinkPrefetchConfig getDeferredPrefetch() {
        return deferredPrefetch;
    }
}
