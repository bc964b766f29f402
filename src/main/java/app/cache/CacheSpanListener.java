/*
 * Callback for spans being added to or removed from a SimpleCache.
 */
package app.cache;

/**
 * 缓存资源的监听
 */
public interface CacheSpanListener {

    void onSpanAdded(SimpleCache cache, CacheSpan span);

    void onSpanRemoved(SimpleCache cache, CacheSpan span);
}
