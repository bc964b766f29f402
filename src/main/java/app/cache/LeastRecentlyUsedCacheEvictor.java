/*
 * Tracks the total size of one SimpleCache's evictable spans and removes the least recently
 * touched ones when that total passes a byte limit. SimpleCache registers it as a listener, so
 * added or removed spans reach onSpanAdded or onSpanRemoved, which update a timestamp-ordered set
 * and the running total. Eviction asks the cache to remove the oldest span, and the cache's
 * removal notice then calls back into onSpanRemoved, which shrinks the set and the total.
 */
package app.cache;

import java.util.Comparator;
import java.util.TreeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link SimpleCache} 的缓存大小控制
 */

public final class LeastRecentlyUsedCacheEvictor implements CacheSpanListener {

    public static final EvictorFactory FACTORY = new EvictorFactory((DefaultConstructorMarker) null);
    public final SimpleCache cache; //缓存 Cache
    public final long maxSizeBytes;//最大的字节
    public final Comparator<CacheSpan> comparator; //比较相器
    public final TreeSet<CacheSpan> sortedSpans;  //排序的资源片段
    public long currentSize;   //当前的缓存总大小

    //根据上次最后的访问时间进行比较
    public static final int compareByLastTouch(CacheSpan span1, CacheSpan span2) {
        // Maps the long difference to -1, 0 or 1 instead of casting it to int; timestamps 1000 and
        // 3000 give a difference of -2000 and so -1.
        long diff = span1.getLastTouchTimestamp() - span2.getLastTouchTimestamp();
        return diff == 0L ? 0 : (diff < 0L ? -1 : 1);
    }

    public LeastRecentlyUsedCacheEvictor(SimpleCache cache, long maxSizeBytes) {
        Intrinsics.checkNotNullParameter(cache, "cacheTask");
        this.cache = cache;
        this.maxSizeBytes = maxSizeBytes;
        this.comparator = (span1, span2) -> {
            int result = compareByLastTouch(span1, span2);
            return result != 0 ? result
                    : String.valueOf(span1.getFile()).compareTo(String.valueOf(span2.getFile()));
        };
        // Spans with the same lastTouchTimestamp are ordered by their file under this comparator,
        // so the set keeps each of them.
        this.sortedSpans = new TreeSet<>(this.comparator);
    }

    @Override
    public void onSpanAdded(SimpleCache cache, CacheSpan span) {
        Intrinsics.checkNotNullParameter(cache, "cacheTask");
        Intrinsics.checkNotNullParameter(span, "span");
        // Only type 1 spans with a file count toward currentSize; holes and type 2 download spans
        // are ignored. Eviction runs right after each add, so adding one span can remove others.
        if (FACTORY.isEvictable(span)) {
            this.sortedSpans.add(span);
            this.currentSize += span.getLength();
            this.evictIfNeeded();
        }
    }

    @Override
    public void onSpanRemoved(SimpleCache cache, CacheSpan span) {
        Intrinsics.checkNotNullParameter(cache, "cacheTask");
        Intrinsics.checkNotNullParameter(span, "span");
        if (FACTORY.isEvictable(span)) {
            this.sortedSpans.remove(span);
            this.currentSize -= span.getLength();
        }
    }

    public final long getNewestTouchTimestamp() {
        // The last element has the largest timestamp; an empty set gives 0.
        return !this.sortedSpans.isEmpty() ? this.sortedSpans.last().getLastTouchTimestamp() : 0L;
    }

    public final long getCurrentSize() {
        return this.currentSize;
    }

    /**
     * 在必要的时候尝试删除最久使用的资源
     */
    public final void evictIfNeeded() {
        //内存占用超过了 maxSizeBytes
        while(this.currentSize > this.maxSizeBytes && !this.sortedSpans.isEmpty()) {
            //先遍历集合最前面的，这些都是最久的使用的
            SimpleCache taskCache = this.cache;
            // Progress relies on SimpleCache.removeSpan calling back onSpanRemoved here, which
            // takes the span out of sortedSpans and subtracts its length from currentSize.
            Object oldest = this.sortedSpans.first();
            Intrinsics.checkNotNullExpressionValue(oldest, "leastRecentlyUsed.first()");
            //删除对应的资源片段
            taskCache.removeSpan((CacheSpan) oldest);
        }

    }

    public static final class EvictorFactory {

        public EvictorFactory() {
        }

        public final boolean isEvictable(CacheSpan cacheSpan) {
            Intrinsics.checkNotNullParameter(cacheSpan, "span");
            return cacheSpan.getType() == 1 && cacheSpan.getFile() != null;
        }

        public EvictorFactory(DefaultConstructorMarker marker) {
            this();
        }

    }
}
