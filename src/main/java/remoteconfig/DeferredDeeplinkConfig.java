/*
 * Read-only view of deferred deeplink settings: JSON form plus an optional, possibly null,
 * prefetch result.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.tracking.core.json.internal.JsonObjectApi;

public interface DeferredDeeplinkConfig {

    @NonNull
    JsonObjectApi toJson();

    @Nullable
    DeeplinkPrefetchConfig getDeferredPrefetch();
}
