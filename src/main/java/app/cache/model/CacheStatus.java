/*
 * Three cache states a resource can be in: pending, cached, or not cached.
 */
package app.cache.model;

public enum CacheStatus {
    PENDING_CACHE(1),
    CACHED(2),
    NO_CACHE(3);

    CacheStatus(int value) {
    }

    /**
     * Builds a new array on every call, in declaration order.
     */
    public static final CacheStatus[] all() {
        return new CacheStatus[]{PENDING_CACHE, CACHED, NO_CACHE};
    }
}
