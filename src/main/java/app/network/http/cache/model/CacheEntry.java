package app.network.http.cache.model;

/** One cached answer body and when it was stored. */
public final class CacheEntry {
    public final byte[] data;
    public final long savedAt;

    public CacheEntry(byte[] data, long savedAt) {
        this.data = data;
        this.savedAt = savedAt;
    }

    public boolean isExpired(long maxAgeMs) {
        return System.currentTimeMillis() - savedAt > maxAgeMs;
    }
}
