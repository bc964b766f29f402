package app.network.http.cache;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import app.network.http.cache.model.CacheEntry;

/**
 * The app-level answer cache (in memory), off until enabled; when off, OkHttp's own disk cache
 * and the request's CacheControl apply.
 */
public final class HttpCacheManager {
    private static final HttpCacheManager instance = new HttpCacheManager();
    private final Map<String, CacheEntry> cacheMap = new ConcurrentHashMap<>();
    private volatile boolean enabled;

    public static HttpCacheManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, CacheEntry> getCacheMap() {
        return cacheMap;
    }

    public String buildCacheKey(String url, Map<String, String> params) {
        return params == null ? url : url + new TreeMap<>(params);
    }

    public void put(String key, String content, long ttlMs) {
        cacheMap.put(key, new CacheEntry(content.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis()));
    }
}
