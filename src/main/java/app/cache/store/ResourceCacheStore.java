/*
 * Persists cache bookkeeping in a key-value store rooted at off_kv and marked multi-process. It
 * holds the last clear time plus four configs: local and pending, each for plain resources and for
 * SSR. Setters hand the config object to put under a fixed key, and getters read that key back as
 * a string and parse it as JSON into the matching class. A key that returns no string gives null
 * rather than an empty config, so callers must check. All callers share the single INSTANCE.
 */
package app.cache.store;

import app.cache.model.ResourceConfig;
import app.cache.model.SsrConfig;

import app.offline.zip.JsonUtils;
import app.offline.zip.KeyValueStore;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceCacheStore extends KeyValueStore {
    public static final ResourceCacheStore INSTANCE = new ResourceCacheStore();

    public final long getLastClearTime() {
        // Returns 0 when no clear time has been stored.
        return getLong("last_clear_time", 0L);
    }

    public final ResourceConfig getLocalResourceConfig() {
        // Despite its name, key holds the stored text; mask 2 takes the default for getString's
        // second argument, and a null result skips parsing.
        String key = KeyValueStore.getString$default(this, "local_resource_cfg", null, 2, null);
        if (key != null) {
            return (ResourceConfig) JsonUtils.INSTANCE.fromJson(key, ResourceConfig.class);
        }
        return null;
    }

    public final SsrConfig getLocalResourceSsrConfig() {
        // Same pattern under the SSR key, parsed as SsrConfig; the SSR keys differ from the plain
        // ones only by the ssr part.
        String key = KeyValueStore.getString$default(this, "local_resource_ssr_cfg", null, 2, null);
        if (key != null) {
            return (SsrConfig) JsonUtils.INSTANCE.fromJson(key, SsrConfig.class);
        }
        return null;
    }

    public final ResourceConfig getPendingHandleConfig() {
        // Pending configs live under their own keys, so writing a pending config leaves the local
        // one untouched.
        String key = KeyValueStore.getString$default(this, "pending_handle_cfg", null, 2, null);
        if (key != null) {
            return (ResourceConfig) JsonUtils.INSTANCE.fromJson(key, ResourceConfig.class);
        }
        return null;
    }

    public final SsrConfig getPendingHandleSsrConfig() {
        String key = KeyValueStore.getString$default(this, "pending_handle_ssr_cfg", null, 2, null);
        if (key != null) {
            return (SsrConfig) JsonUtils.INSTANCE.fromJson(key, SsrConfig.class);
        }
        return null;
    }

    public final void setLastClearTime(long value) {
        put("last_clear_time", value);
    }

    /**
     * Rejects null, so these setters can replace a stored config but never clear it.
     */
    public final void setLocalResourceConfig(ResourceConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        put("local_resource_cfg", config);
    }

    public final void setLocalResourceSsrConfig(SsrConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        put("local_resource_ssr_cfg", config);
    }

    public final void setPendingHandleConfig(ResourceConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        put("pending_handle_cfg", config);
    }

    public final void setPendingHandleSsrConfig(SsrConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        put("pending_handle_ssr_cfg", config);
    }

    @Override // app.offline.zip.KeyValueStore
    public String getRootDir() {
        // Names the root directory for this store's data, kept apart from other stores using other
        // roots.
        return "off_kv";
    }

    @Override // app.offline.zip.KeyValueStore
    public boolean isMultiProcess() {
        // Returns true on every call, marking this store as shared across processes.
        return true;
    }
}
